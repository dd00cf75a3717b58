/*
 * Binds a third-party account by sending its type and id through the view model's service.
 */
package com.fentavik.mine.viewModel

import com.fentavik.common.params.RequestParams
import com.fentavik.common.support.loginInfo
import com.fentavik.mine.params.BindThirdAccountParams

internal class BindThirdAccountRequest(private val model: MineViewModel, private val thirdType: Int, private val thirdId: String) {
    /**
     * Identifies the user by the login mobile, not the user id.
     */
    suspend fun request() = model.service.requestBindThirdAccount(RequestParams(BindThirdAccountParams(thirdType, thirdId, loginInfo.mobile)))
}
