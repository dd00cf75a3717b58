/*
 * Creates a marks order for the given confId and the current user id through the view model's
 * service.
 */
package com.fentavik.mine.viewModel

import com.fentavik.common.params.RequestParams
import com.fentavik.common.support.loginInfo
import com.fentavik.mine.params.CreateMarksOrderParams

internal class CreateMarksOrderRequest(private val model: MineViewModel, private val confId: Int) {
    suspend fun request() = model.service.requestCreateMarksOrder(RequestParams(CreateMarksOrderParams(loginInfo.userId, confId)))
}
