/*
 * Draws grey tip lines, with no bubble, in the shared tip item. The text is the tip itself, or a
 * line built from a gift invitation's name and count.
 */
package com.fentavik.common.helper.chatTip

import android.widget.TextView
import com.fentavik.common.R
import com.fentavik.common.bean.MyInfoBean
import com.fentavik.common.helper.CustomMessageController
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.MessageCustomHolder

class ChatTipChatController : CustomMessageController<CustomChatTipMessage>(
    "chat_tip", CustomChatTipMessage::class.java, 110012, bubble = false
) {
    override fun draw(myInfo: MyInfoBean, holder: MessageCustomHolder, info: CustomInfo, data: CustomChatTipMessage, position: Int) {
        content(holder, info, R.layout.item_custom_tip, position).findViewById<TextView>(R.id.customTip).text = text(holder, data)
    }

    /**
     * A type "5" tip with a null or blank chatTip uses the invitation string. For example, a null
     * giftName and count 3 fill it with "" and 3. Every other case shows chatTip, or empty when it
     * is null.
     */
    private fun text(holder: MessageCustomHolder, data: CustomChatTipMessage): String =
        if (data.type == "5" && data.chatTip.isNullOrBlank()) {
            holder.itemView.context.getString(R.string.custom_tip_invite_gift, data.giftName.orEmpty(), data.inviteGiftNumber)
        } else data.chatTip.orEmpty()

    class ChatTipConversationController : CustomConversationController("chat_tip")
}
