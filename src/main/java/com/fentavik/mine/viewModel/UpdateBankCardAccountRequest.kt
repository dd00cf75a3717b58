/*
 * Updates the signed-in user's bank card payout details through requestUpdatePayAccount, the
 * endpoint the Alipay update also uses, but with a different parameter type.
 */
package com.fentavik.mine.viewModel

import com.fentavik.common.bean.Result
import com.fentavik.common.network.BaseResp
import com.fentavik.common.params.RequestParams
import com.fentavik.common.support.loginInfo
import com.fentavik.mine.params.UpdateBankCardAccountParams

suspend fun MineViewModel.updateBankCardAccountRequest(name: String,bankCardNo: String,bankName: String,bankBranch: String,idCard: String): BaseResp<Result> {
    // The second constructor parameter keeps its default value
    val params = RequestParams(
        UpdateBankCardAccountParams(
            loginInfo.userId,
            name = name,
            bankCardNo = bankCardNo,
            bankName = bankName,
            bankBranch = bankBranch,
            idCard = idCard
        )
    )
    return service.requestUpdatePayAccount(params)
}
