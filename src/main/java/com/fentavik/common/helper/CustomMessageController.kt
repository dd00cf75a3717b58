package com.fentavik.common.helper

import android.media.MediaPlayer
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.fentavik.common.R
import com.fentavik.common.bean.MyInfoBean
import com.fentavik.common.im.MessageAlertContent
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonParser
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.qcloud.tim.uikit.base.IBaseAction
import com.tencent.qcloud.tim.uikit.base.IBaseInfo
import com.tencent.qcloud.tim.uikit.base.IBaseViewHolder
import com.tencent.qcloud.tim.uikit.base.TUIChatControllerListener
import com.tencent.qcloud.tim.uikit.base.TUIConversationControllerListener
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.MessageCustomHolder
import com.tencent.qcloud.tim.uikit.modules.message.DisabledChatMessage
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfoUtil

/**
 * One kind of custom message, chosen by its businessID: the payload is read with Gson into [type]
 * and drawn into the TUIKit custom holder, the way AppreciationChatController draws a receipt.
 * Hidden payloads (DisabledChatMessage) give no info, so they are neither drawn nor previewed.
 */
abstract class CustomMessageController<T : Any>(
    private val businessID: String,
    private val type: Class<T>,
    private val messageType: Int,
    private val bubble: Boolean = true
) : TUIChatControllerListener {

    class CustomInfo(val businessID: String, val data: Any, val preview: String) : MessageInfo()

    /** The conversation list's text for the last message of this kind. */
    open class CustomConversationController(private val businessID: String) : TUIConversationControllerListener {
        override fun getConversationDisplayString(baseInfo: IBaseInfo?): CharSequence? =
            (baseInfo as? CustomInfo)?.takeIf { it.businessID == businessID }?.preview
    }

    /** Binds the parsed payload into the holder; content goes in through addMessageContentView. */
    protected abstract fun draw(myInfo: MyInfoBean, holder: MessageCustomHolder, info: CustomInfo, data: T, position: Int)

    /** The same text the notifications show (MessageAlertContent). */
    protected open fun preview(data: T, payload: String): String = MessageAlertContent.customPreview(payload, false)

    override fun createCommonInfoFromTimMessage(msg: V2TIMMessage?): IBaseInfo? {
        if (msg == null || msg.elemType != V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM || DisabledChatMessage.isDisabled(msg)) return null
        val payload = msg.customElem?.data?.let { String(it, Charsets.UTF_8) } ?: return null
        val data = parse(payload) ?: return null
        return CustomInfo(businessID, data, preview(data, payload)).also {
            it.msgType = messageType
            MessageInfoUtil.setMessageInfoCommonAttributes(it, msg)
            it.extra = it.preview
        }
    }

    private fun parse(payload: String): T? = runCatching {
        val obj = JsonParser.parseString(payload).takeIf(JsonElement::isJsonObject)?.asJsonObject ?: return null
        val id = (obj.get("businessID") ?: obj.get("businessid"))?.takeIf(JsonElement::isJsonPrimitive)?.asString
        if (!businessID.equals(id, ignoreCase = true)) return null
        Gson().fromJson(obj, type)
    }.getOrNull()

    override fun createCommonViewHolder(parent: ViewGroup?, viewType: Int): IBaseViewHolder? {
        if (parent == null || viewType != messageType) return null
        val item = LayoutInflater.from(parent.context).inflate(R.layout.message_adapter_item_content, parent, false)
        return CustomHolder(item, bubble)
    }

    override fun bindCommonViewHolder(myInfo: MyInfoBean?, holder: IBaseViewHolder?, baseInfo: IBaseInfo?, position: Int): Boolean {
        val holder = holder as? CustomHolder ?: return false
        val info = baseInfo as? CustomInfo ?: return false
        if (info.businessID != businessID) return false
        draw(myInfo ?: com.fentavik.common.support.myInfo, holder, info, type.cast(info.data), position)
        return true
    }

    override fun onRegisterMoreActions(): MutableList<IBaseAction>? = null

    /** Inflates [layout] as the message content and passes its long press on to the list. */
    protected fun content(holder: MessageCustomHolder, info: MessageInfo, layout: Int, position: Int): View {
        val content = LayoutInflater.from(holder.itemView.context).inflate(layout, null, false)
        content.setOnLongClickListener { view ->
            holder.onItemClickListener?.onMessageLongClick(view, position, info)
            true
        }
        holder.addMessageContentView(content)
        return content
    }

    /** The gift row shared by the gift kinds: icon, then "name x number" as sent or received. */
    protected fun giftContent(holder: MessageCustomHolder, info: MessageInfo, position: Int, image: String?, name: String?, number: Any?): View {
        val content = content(holder, info, R.layout.item_custom_gift, position)
        Glide.with(content.context.applicationContext).load(image).into(content.findViewById<ImageView>(R.id.customGiftImage))
        content.findViewById<TextView>(R.id.customGiftText).text = content.context.getString(
            if (info.isSelf) R.string.custom_gift_sent else R.string.custom_gift_received, name.orEmpty(), number ?: ""
        )
        return content
    }

    /** Without a bubble the content is drawn bare, as the image and tip messages are. */
    private class CustomHolder(view: View, private val bubble: Boolean) : MessageCustomHolder(view) {
        override fun layoutVariableViews(msg: MessageInfo, position: Int) {
            super.layoutVariableViews(msg, position)
            if (bubble) return
            msgContentFrame.background = null
            msgContentFrame.setPadding(0, 0, 0, 0)
        }
    }
}

/** Plays one voice message at a time; tapping the playing one stops it. */
internal object CustomAudioPlayer {
    private var player: MediaPlayer? = null
    private var playing: String? = null

    fun toggle(url: String) {
        val wasPlaying = playing
        stop()
        if (url.isBlank() || url == wasPlaying) return
        playing = url
        player = MediaPlayer().also {
            it.setOnCompletionListener { stop() }
            it.setOnErrorListener { _, _, _ -> stop(); true }
            it.setOnPreparedListener(MediaPlayer::start)
            runCatching { it.setDataSource(url); it.prepareAsync() }.onFailure { stop() }
        }
    }

    private fun stop() {
        player?.release()
        player = null
        playing = null
    }
}
