/*
 * Draws messages from the official secretary account as one text: the title and the content,
 * joined on separate lines.
 */
package com.fentavik.common.helper.xxySecretary

import android.widget.TextView
import com.fentavik.common.R
import com.fentavik.common.bean.MyInfoBean
import com.fentavik.common.helper.CustomMessageController
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.MessageCustomHolder

class XxySecretaryChatController : CustomMessageController<CustomXxySecretaryMessage>(
    "xxy_secretary", CustomXxySecretaryMessage::class.java, 110013
) {
    override fun draw(myInfo: MyInfoBean, holder: MessageCustomHolder, info: CustomInfo, data: CustomXxySecretaryMessage, position: Int) {
        // Null or blank parts are dropped before joining. Title "Hi" with blank content gives "Hi"
        // with no trailing newline, and when both are blank the text is empty.
        val text = listOf(data.title, data.content).filterNot { it.isNullOrBlank() }.joinToString("\n")
        content(holder, info, R.layout.item_custom_text, position).findViewById<TextView>(R.id.customText).text = text
    }

    class XxySecretaryConversationController : CustomConversationController("xxy_secretary")
}
