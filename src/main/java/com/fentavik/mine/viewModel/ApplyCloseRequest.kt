/*
 * Sends a close application with the given code and remark, plus the current user id, through the
 * view model's service.
 */
package com.fentavik.mine.viewModel

import com.fentavik.common.params.RequestParams
import com.fentavik.common.support.loginInfo
import com.fentavik.mine.params.ApplyCloseParams

internal class ApplyCloseRequest(private val model: MineViewModel, private val code: String, private val remark: String) {
    suspend fun request() = model.service.requestApplyClose(RequestParams(ApplyCloseParams(loginInfo.userId, code, remark)))
}
