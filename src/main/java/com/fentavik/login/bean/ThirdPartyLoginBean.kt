package com.fentavik.login.bean

import com.fentavik.common.bean.LoginInfoBean

/**
 * The answer to a third-party login: isFirst 0 is a bound account, logged in with loginResp; any
 * other value means the account must first be bound to a mobile.
 */
data class ThirdPartyLoginBean(
    var isFirst: Int = 0,
    var loginResp: LoginInfoBean? = null,
)
