/*
 * Builds a feedback submission request for the signed-in user and sends it through the view
 * model's service, returning the server's wrapped Result.
 */
package com.fentavik.mine.viewModel

import com.fentavik.common.bean.Result
import com.fentavik.common.network.BaseResp
import com.fentavik.common.params.RequestParams
import com.fentavik.common.support.loginInfo
import com.fentavik.mine.params.SubFeedbackParams

suspend fun MineViewModel.subFeedBackRequest(id:Int,feedBackType:Int,content:String,resource:String,isDel:Int): BaseResp<Result> {
    // The user id is read from loginInfo each time this runs and goes ahead of the caller's
    // arguments.
    val params = RequestParams(
        SubFeedbackParams(
            loginInfo.userId,
            id,
            feedBackType,
            content,
            resource,
            isDel
        )
    )
    return service.requestSubFeedBack(params)
}
