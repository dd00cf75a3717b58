/*
 * Asks the backend to unbind a third-party account, given by its type and id, from the signed-in
 * user.
 */
package com.fentavik.mine.viewModel

import com.fentavik.common.bean.Result
import com.fentavik.common.network.BaseResp
import com.fentavik.common.params.RequestParams
import com.fentavik.common.support.loginInfo
import com.fentavik.mine.params.UnBindThirdParams

suspend fun MineViewModel.unBindThirdAccountRequest(thirdType:Int,thirdId:String): BaseResp<Result> {
    val params = RequestParams(
        UnBindThirdParams(
            loginInfo.userId,
            thirdType,
            thirdId
        )
    )
    // Nothing is caught here, so any failure from the service call reaches the caller.
    return service.requestUnBindThirdAccount(params)
}
