package com.fentavik.message.ui.adapter

import android.text.format.DateFormat
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.fentavik.message.R
import com.tencent.imsdk.v2.V2TIMConversation
import com.tencent.qcloud.tim.uikit.base.TUIKitListenerManager
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfoUtil

/**
 * The conversation list's rows: the peer's avatar and name, the last message as the registered
 * conversation controllers preview it (a custom message's own text), its time and the unread count.
 */
class ConversationAdapter : BaseQuickAdapter<V2TIMConversation, BaseViewHolder>(R.layout.item_conversation) {
    /** Avatars by user id, as the IM profiles give them. */
    val faceUrls = HashMap<String, String>()

    override fun convert(holder: BaseViewHolder, item: V2TIMConversation) {
        holder.setText(R.id.tvName, item.showName)
        holder.setText(R.id.tvMessage, preview(item))
        holder.setText(R.id.tvTime, item.lastMessage?.let { DateFormat.format("MM-dd HH:mm", it.timestamp * 1000) } ?: "")
        // More than 99 unread shows as "99+"; none hides the badge.
        holder.setText(R.id.tvUnread, if (item.unreadCount > 99) "99+" else item.unreadCount.toString())
        holder.setGone(R.id.tvUnread, item.unreadCount <= 0)
        Glide.with(context).load(faceUrls[item.userID]).into(holder.getView<ImageView>(R.id.ivAvatar))
    }

    private fun preview(item: V2TIMConversation): CharSequence {
        val last = item.lastMessage ?: return ""
        val info = MessageInfoUtil.convertTIMMessage(last)
        for (controller in TUIKitListenerManager.getInstance().tuiConversationListeners) {
            controller.getConversationDisplayString(info)?.let { return it }
        }
        return info.extra?.toString() ?: ""
    }
}
