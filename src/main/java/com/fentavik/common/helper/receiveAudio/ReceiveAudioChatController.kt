/*
 * Draws receive_audio voice messages in the shared audio item. The duration label is filled with
 * the whole seconds, and tapping the item passes the audio URL to CustomAudioPlayer.toggle.
 */
package com.fentavik.common.helper.receiveAudio

import android.widget.TextView
import com.fentavik.common.R
import com.fentavik.common.bean.MyInfoBean
import com.fentavik.common.helper.CustomMessageController
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.MessageCustomHolder
import com.fentavik.common.helper.CustomAudioPlayer

class ReceiveAudioChatController : CustomMessageController<CustomReceiveAudioMessage>(
    "receive_audio", CustomReceiveAudioMessage::class.java, 110005
) {
    override fun draw(myInfo: MyInfoBean, holder: MessageCustomHolder, info: CustomInfo, data: CustomReceiveAudioMessage, position: Int) {
        val content = content(holder, info, R.layout.item_custom_audio, position)
        // duration goes into the format unchanged; the default 0 shows a zero-length label.
        content.findViewById<TextView>(R.id.customAudioDuration).text =
            content.context.getString(R.string.custom_audio_duration, data.duration)
        // A null content becomes an empty string, so toggle always gets a non-null value.
        content.setOnClickListener { CustomAudioPlayer.toggle(data.content.orEmpty()) }
    }

    class ReceiveAudioConversationController : CustomConversationController("receive_audio")
}
