/*
 * Account-closing request body posted to User/ApplyClose with a code and remark.
 */
package com.fentavik.mine.params

import com.fentavik.common.params.BaseParams

data class ApplyCloseParams(val userId: Int, val code: String, val remark: String) : BaseParams()
