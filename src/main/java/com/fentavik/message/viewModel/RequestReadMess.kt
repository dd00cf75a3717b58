/*
 * Marks one message as read by passing its id and message type, wrapped in the common request
 * envelope, to the message service and returning its nullable reply.
 */
package com.fentavik.message.viewModel

import com.fentavik.common.bean.Result
import com.fentavik.common.network.BaseResp
import com.fentavik.common.params.RequestParams
import com.fentavik.message.params.ReadMessageParams

//消息已读
internal suspend fun MessageViewModel.requestReadMess(
    id: Int,
    msgType: Int,
): BaseResp<Result>? {
    return service.requestReadMess(
        RequestParams(
            ReadMessageParams(
                id = id, msgType = msgType
            )
        )
    )
}
