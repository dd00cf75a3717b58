package com.fentavik.login.params

import com.fentavik.common.params.BaseParams

/**
 * A login by SMS code.
 */
class LoginParams(val mobile: String, val code: String, val inviteCode: String) : BaseParams()
