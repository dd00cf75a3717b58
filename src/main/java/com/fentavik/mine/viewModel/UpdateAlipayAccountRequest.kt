/*
 * Updates the signed-in user's Alipay payout details through requestUpdatePayAccount, the same
 * endpoint the bank card update uses.
 */
package com.fentavik.mine.viewModel

import com.fentavik.common.bean.Result
import com.fentavik.common.network.BaseResp
import com.fentavik.common.params.RequestParams
import com.fentavik.common.support.loginInfo
import com.fentavik.mine.params.UpdateAlipayAccountParams

suspend fun MineViewModel.updateAlipayAccountRequest(name: String,alipay: String,idCard: String): BaseResp<Result> {
    // The second constructor parameter keeps its default value
    val params = RequestParams(
        UpdateAlipayAccountParams(
            loginInfo.userId,
            name = name,
            alipay = alipay,
            idCard = idCard
        )
    )
    return service.requestUpdatePayAccount(params)
}
