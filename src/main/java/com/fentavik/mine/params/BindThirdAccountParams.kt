/*
 * Third-party account and mobile fields, all mutable with defaults, so instances build without
 * arguments.
 */
package com.fentavik.mine.params

import com.fentavik.common.params.BaseParams

data class BindThirdAccountParams(
    /** -1：未知 1：微信，2：qq */
    var thirdType: Int = -1,
    /** 第三方用户id */
    var thirdId: String = "",
    /** 手机号码 */
    var mobile: String = ""
) : BaseParams()
