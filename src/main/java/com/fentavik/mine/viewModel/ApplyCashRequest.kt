/*
 * Sends a cash application built from the constructor arguments through the view model's service.
 */
package com.fentavik.mine.viewModel

import com.fentavik.common.params.RequestParams
import com.fentavik.common.support.loginInfo
import com.fentavik.mine.params.ApplyCashParams

internal class ApplyCashRequest(private val model: MineViewModel, private val amt: Double, private val openId: String, private val payChannel: Int, private val type: Int) {
    /**
     * The user id is read from loginInfo each time this runs, not when the object is built.
     */
    suspend fun request() = model.service.requestApplyCash(RequestParams(ApplyCashParams(loginInfo.userId, amt, openId, payChannel, type)))
}
