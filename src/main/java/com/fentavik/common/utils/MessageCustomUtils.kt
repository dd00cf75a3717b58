package com.fentavik.common.utils

import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.imsdk.v2.V2TIMSendCallback
import com.tencent.qcloud.tim.uikit.modules.conversation.base.ConversationInfo
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo

/**
 * Sends a built custom message (a gift, say) to a conversation ("c2c_<userId>") outside the chat page.
 * extra is the sender's chat json for an offline push, which this build doesn't send.
 */
class MessageCustomUtils {
    fun sendCustomMessage(item: MessageInfo?, extra: String, chatInfo: ConversationInfo) {
        val message = item?.timMessage ?: return
        V2TIMManager.getMessageManager().sendMessage(message, chatInfo.id.removePrefix("c2c_"), null,
            V2TIMMessage.V2TIM_PRIORITY_DEFAULT, false, null, object : V2TIMSendCallback<V2TIMMessage> {
                override fun onProgress(progress: Int) {}
                override fun onSuccess(t: V2TIMMessage?) {}
                override fun onError(code: Int, desc: String?) {
                    DemoLog.e("MessageCustomUtils", "custom message not sent: $code $desc")
                }
            })
    }
}
