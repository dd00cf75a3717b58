/*
 * Draws greeting messages with the business id red_packet_message in the shared text item. If the
 * message text is missing, it shows a fixed string resource instead.
 */
package com.fentavik.common.helper.accostedMsg

import android.widget.TextView
import com.fentavik.common.R
import com.fentavik.common.bean.MyInfoBean
import com.fentavik.common.helper.CustomMessageController
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.MessageCustomHolder

/** Greeting (accost) messages, business id red_packet_message. */
class ChatUpChatController : CustomMessageController<CustomChatUpMessage>(
    "red_packet_message", CustomChatUpMessage::class.java, 110014
) {
    override fun draw(myInfo: MyInfoBean, holder: MessageCustomHolder, info: CustomInfo, data: CustomChatUpMessage, position: Int) {
        val content = content(holder, info, R.layout.item_custom_text, position)
        // takeIf turns a blank text such as "  " into null, so the elvis falls back to
        // R.string.custom_chat_up. The default "" and a null message fall back the same way.
        content.findViewById<TextView>(R.id.customText).text =
            data.message?.takeIf { it.isNotBlank() } ?: content.context.getString(R.string.custom_chat_up)
    }

    /**
     * Ties the conversation list to the same business id as the chat side.
     */
    class AwardTextConversationController : CustomConversationController("red_packet_message")
}
