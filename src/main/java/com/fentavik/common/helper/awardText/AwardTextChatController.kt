/*
 * Draws award_text messages as plain text in the shared text item. Only content is read; the fee,
 * card and sender fields are not used here.
 */
package com.fentavik.common.helper.awardText

import android.widget.TextView
import com.fentavik.common.R
import com.fentavik.common.bean.MyInfoBean
import com.fentavik.common.helper.CustomMessageController
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.MessageCustomHolder

class AwardTextChatController : CustomMessageController<CustomAwardTextMessage>(
    "award_text", CustomAwardTextMessage::class.java, 110002
) {
    override fun draw(myInfo: MyInfoBean, holder: MessageCustomHolder, info: CustomInfo, data: CustomAwardTextMessage, position: Int) {
        // A null content shows as an empty item, not as the word null.
        content(holder, info, R.layout.item_custom_text, position)
            .findViewById<TextView>(R.id.customText).text = data.content.orEmpty()
    }

    class AwardTextConversationController : CustomConversationController("award_text")
}
