/*
 * Draws call records as text with the call length in mm:ss form. It also supplies a conversation
 * preview label chosen by callType.
 */
package com.fentavik.common.helper.callTimeMsg

import android.widget.TextView
import com.fentavik.common.R
import com.fentavik.common.bean.MyInfoBean
import com.fentavik.common.helper.CustomMessageController
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.MessageCustomHolder
import java.util.Locale

/** Call records; the notifications leave them out (MessageAlertContent.isControl). */
class CallTimeChatController : CustomMessageController<CustomCallTimeMessage>(
    "call_time_message", CustomCallTimeMessage::class.java, 110015
) {
    override fun draw(myInfo: MyInfoBean, holder: MessageCustomHolder, info: CustomInfo, data: CustomCallTimeMessage, position: Int) {
        val content = content(holder, info, R.layout.item_custom_text, position)
        // Minutes are not capped at 59: callTime 125 gives 02:05 and 3725 gives 62:05. Locale.ROOT
        // keeps the digits the same whatever the device locale.
        val length = String.format(Locale.ROOT, "%02d:%02d", data.callTime / 60, data.callTime % 60)
        content.findViewById<TextView>(R.id.customText).text = content.context.getString(R.string.custom_call_time, length)
    }

    /**
     * Only callType 2 counts as video; 1 and any other value show the voice label. payload is not
     * read.
     */
    override fun preview(data: CustomCallTimeMessage, payload: String): String =
        if (data.callType == 2) "[视频通话]" else "[语音通话]"

    class AwardTextConversationController : CustomConversationController("call_time_message")
}
