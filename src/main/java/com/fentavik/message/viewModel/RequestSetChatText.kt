/*
 * Sends the given text, tagged with the signed-in user's id, to the message service in the common
 * request envelope and returns the service's nullable reply.
 */
package com.fentavik.message.viewModel

import com.fentavik.common.network.BaseResp
import com.fentavik.common.params.RequestParams
import com.fentavik.common.support.loginInfo
import com.fentavik.message.bean.SetChatTextBean
import com.fentavik.message.params.SetChatTextParams

//设置推送语
internal suspend fun MessageViewModel.requestSetChatText(
    content: String
): BaseResp<SetChatTextBean>? {

    return service.requestSetChatText(
        RequestParams(
            SetChatTextParams(
                userId = loginInfo.userId,
                content = content
            )
        )
    )

}
