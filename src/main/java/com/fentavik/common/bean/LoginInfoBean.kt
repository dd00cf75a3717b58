package com.fentavik.common.bean

/**
 * The logged-in account, stored as JSON under SP "loginInfo".
 */
data class LoginInfoBean(
    var userId: Int = 0,
    var token: String = "",
    var nickName: String = "",
    var headPortrait: String = "",
    var sex: Int = 0,
    /** -2: profile not completed yet */
    var status: Int = 0,
    var lvMember: Int = 0,
    var goldBalance: Double = 0.0,
    var mobile: String = "",
    var province: String? = null,
    /** The IM sign answered with the login (stored as "imLoginSign"). */
    var userSig: String = "",
)
