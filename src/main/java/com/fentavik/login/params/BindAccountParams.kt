package com.fentavik.login.params

import com.fentavik.common.params.BaseParams
import java.io.Serializable

/**
 * The login screens' account parameters, handed on to the SMS screen as "commitLogin_info":
 * thirdType -1 is a plain phone login, 0 WeChat (thirdId its openid); code is the SMS code that
 * completes a binding.
 */
class BindAccountParams : BaseParams(), Serializable {
    var thirdType: Int = -1
    var thirdId: String = ""
    var mobile: String? = ""
    var code: String = ""
}
