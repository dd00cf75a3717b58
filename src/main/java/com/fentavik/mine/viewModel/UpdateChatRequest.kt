/*
 * Sends one chat setting change for the signed-in user as a type code paired with a string value.
 */
package com.fentavik.mine.viewModel

import com.fentavik.common.bean.Result
import com.fentavik.common.network.BaseResp
import com.fentavik.common.params.RequestParams
import com.fentavik.common.support.loginInfo
import com.fentavik.mine.params.UpdateChatParams

suspend fun MineViewModel.updateChatRequest(type:Int, value:String): BaseResp<Result> {
    val params = RequestParams(
        UpdateChatParams(
            loginInfo.userId,
            type,
            value
        )
    )
    // The reply carries only a generic Result.
    return service.requestUpdateChat(params)
}
