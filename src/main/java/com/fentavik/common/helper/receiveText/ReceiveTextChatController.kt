/*
 * Draws receive_text messages as plain text in the shared text item. The audit fields are not read
 * here.
 */
package com.fentavik.common.helper.receiveText

import android.widget.TextView
import com.fentavik.common.R
import com.fentavik.common.bean.MyInfoBean
import com.fentavik.common.helper.CustomMessageController
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.MessageCustomHolder

class ReceiveTextChatController : CustomMessageController<CustomReceiveTextMessage>(
    "receive_text", CustomReceiveTextMessage::class.java, 110003
) {
    override fun draw(myInfo: MyInfoBean, holder: MessageCustomHolder, info: CustomInfo, data: CustomReceiveTextMessage, position: Int) {
        // A null content shows as an empty item.
        content(holder, info, R.layout.item_custom_text, position)
            .findViewById<TextView>(R.id.customText).text = data.content.orEmpty()
    }

    class ReceiveTextConversationController : CustomConversationController("receive_text")
}
