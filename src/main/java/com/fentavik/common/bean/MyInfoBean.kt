/*
 * Parses and stores the user's own profile, and keeps track of whether the server actually sent a
 * gold balance.
 */
package com.fentavik.common.bean

import com.fentavik.common.utils.GoldBalanceVersionGuard
import com.google.gson.annotations.SerializedName

/**
 * The current user's own profile, stored as JSON under SP "myInfo".
 */
data class MyInfoBean(
    var userId: Int = 0,
    var sex: Int = 0,
    var nickName: String = "",
    var headPortrait: String = "",
    var status: Int = 0,
    var isReal: Int = 0,
    var lvMember: Int = 0,
    var expireTime: String = "",
    var callSet: Int = 0,
    var chatVideo: String = "",
    var sayHi: String = "",
    var sayHiImage: String = "",
    var sayHiVoice: String = "",
    var realName: String = "",
    var idCard: String = "",
    var bankName: String = "",
    var bankBranch: String = "",
    var bankCardNo: String = "",
    var alipay: String = "",
    var remark: String = "",
) {
    /**
     * Gson fills this nullable backing field by reflection, so a missing key leaves it null
     * instead of 0.0.
     */
    @SerializedName("goldBalance")
    private var goldBalanceValue: Double? = null
    /**
     * Reads null as 0.0; assigning any value also makes goldBalanceWasProvided true.
     */
    var goldBalance: Double
        get() = goldBalanceValue ?: 0.0
        set(value) { goldBalanceValue = value }
    /** False when the response carried no goldBalance. */
    val goldBalanceWasProvided: Boolean get() = goldBalanceValue != null
    @Transient var goldBalanceRequest: GoldBalanceVersionGuard.Request? = null
}
