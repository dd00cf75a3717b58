/*
 * Turns custom IM messages that carry an appreciation receipt into chat bubbles and
 * conversation-list previews. createCommonInfoFromTimMessage parses the payload through
 * AppreciationJson and tags the result with MESSAGE_TYPE. createCommonViewHolder answers only for
 * that type. bindCommonViewHolder fills a holder only when both the holder and the info are the
 * private types created here. Any other message, view type or holder yields null or false.
 */
package com.fentavik.common.appreciation

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.fentavik.common.R
import com.fentavik.common.bean.MyInfoBean
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.qcloud.tim.uikit.base.IBaseAction
import com.tencent.qcloud.tim.uikit.base.IBaseInfo
import com.tencent.qcloud.tim.uikit.base.IBaseViewHolder
import com.tencent.qcloud.tim.uikit.base.TUIChatControllerListener
import com.tencent.qcloud.tim.uikit.base.TUIConversationControllerListener
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.MessageCustomHolder
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfoUtil

class AppreciationChatController : TUIChatControllerListener, TUIConversationControllerListener {

    /**
     * Keeps the parsed receipt next to the usual message fields, so the binding and preview code
     * can read it back after a type check.
     */
    private class ReceiptInfo(val receipt: AppreciationReceipt) : MessageInfo()

    override fun createCommonInfoFromTimMessage(msg: V2TIMMessage?): IBaseInfo? {
        if (msg == null || msg.elemType != V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM) return null
        /**
         * A custom message whose payload does not parse as a valid receipt gets null here, like
         * any non-custom message.
         */
        val receipt = AppreciationJson.receipt(msg.customElem?.data) ?: return null
        return ReceiptInfo(receipt).also {
            it.msgType = MESSAGE_TYPE
            MessageInfoUtil.setMessageInfoCommonAttributes(it, msg)
            // extra holds the same text that getConversationDisplayString returns.
            it.extra = "[赞赏] ¥${receipt.amount}"
        }
    }

    override fun createCommonViewHolder(parent: ViewGroup?, viewType: Int): IBaseViewHolder? {
        if (parent == null || viewType != MESSAGE_TYPE) return null
        val inflater = LayoutInflater.from(parent.context)
        val bubble = inflater.inflate(R.layout.message_adapter_item_content, parent, false)
        return ReceiptHolder(bubble)
    }

    override fun bindCommonViewHolder(myInfo: MyInfoBean?, holder: IBaseViewHolder?, baseInfo: IBaseInfo?, position: Int): Boolean {
        val holder = holder as? ReceiptHolder ?: return false
        val info = baseInfo as? ReceiptInfo ?: return false
        val content = LayoutInflater.from(holder.itemView.context).inflate(R.layout.layout_message_appreciation, null, false)
        val metrics = content.resources.displayMetrics
        // The card is 240dp wide, capped at the screen width minus 104dp. For example, density 3
        // on a 1080px screen gives min(720, 768) = 720px.
        val minimum = minOf((240 * metrics.density).toInt(), metrics.widthPixels - (104 * metrics.density).toInt())
        content.layoutParams = ViewGroup.LayoutParams(minimum, ViewGroup.LayoutParams.WRAP_CONTENT)
        content.findViewById<TextView>(R.id.appreciationReceiptAmount).text = "¥${info.receipt.amount}"
        // isSelf picks the sent or received wording, so one layout serves both sides of the chat.
        content.findViewById<TextView>(R.id.appreciationReceiptDescription)
            .setText(if (info.isSelf) R.string.appreciation_sent else R.string.appreciation_received)
        // Passes the long press with its adapter position to the holder's listener, then returns
        // true to consume it.
        content.setOnLongClickListener { view ->
            holder.onItemClickListener?.onMessageLongClick(view, position, baseInfo as MessageInfo)
            true
        }
        holder.addMessageContentView(content)
        return true
    }

    override fun getConversationDisplayString(baseInfo: IBaseInfo?): CharSequence? =
        (baseInfo as? ReceiptInfo)?.let { "[赞赏] ¥${it.receipt.amount}" }

    override fun onRegisterMoreActions(): MutableList<IBaseAction>? = null
    private class ReceiptHolder(view: View) : MessageCustomHolder(view) {
        /**
         * Runs the base layout first, then clears the frame's background and padding, so the
         * inflated card keeps its own look.
         */
        override fun layoutVariableViews(msg: MessageInfo, position: Int) {
            super.layoutVariableViews(msg, position)
            msgContentFrame.background = null
            msgContentFrame.setPadding(0, 0, 0, 0)
        }
    }
    companion object {
        /**
         * The info factory and the view-holder factory are paired only through this value.
         */
        private const val MESSAGE_TYPE = 110001
    }
}
