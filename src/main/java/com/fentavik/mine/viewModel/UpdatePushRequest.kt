/*
 * Updates the signed-in user's push setting with the given isPush flag and returns the server's
 * wrapped Result.
 */
package com.fentavik.mine.viewModel

import com.fentavik.common.bean.Result
import com.fentavik.common.network.BaseResp
import com.fentavik.common.params.RequestParams
import com.fentavik.common.support.loginInfo
import com.fentavik.mine.params.UpdatePushParams

suspend fun MineViewModel.updatePushRequest(isPush: Int): BaseResp<Result> {
    // isPush is sent unchecked, together with the user id read from loginInfo at call time.
    val params = RequestParams(
        UpdatePushParams(
            loginInfo.userId,
            isPush
        )
    )
    return service.requestUpdatePush(params)
}
