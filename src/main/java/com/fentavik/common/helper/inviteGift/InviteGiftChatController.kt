/*
 * Draws gift invitations as the gift item with a sent or received line. Agree and refuse buttons
 * appear only on the receiving side. A tap stamps the message with the owning activity's id and
 * posts it on LiveEventBus, under inviteGiftAgreeOfDialog or inviteGiftRefuseOfDialog.
 */
package com.fentavik.common.helper.inviteGift

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.view.View
import android.widget.TextView
import com.fentavik.common.R
import com.fentavik.common.bean.MyInfoBean
import com.fentavik.common.helper.CustomMessageController
import com.jeremyliao.liveeventbus.LiveEventBus
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.MessageCustomHolder

/**
 * The invitation shows the gift; the invited side agrees or refuses on it, which the call page that
 * shows the chat (InviteGiftOrders.ownerId) turns into the order request.
 */
class InviteGiftChatController : CustomMessageController<CustomInviteGiftMessage>(
    "invite_gift", CustomInviteGiftMessage::class.java, 110011, bubble = false
) {
    override fun draw(myInfo: MyInfoBean, holder: MessageCustomHolder, info: CustomInfo, data: CustomInviteGiftMessage, position: Int) {
        val content = giftContent(holder, info, position, data.giftImage, data.giftName, data.giftNumber)
        // The string depends on info.isSelf and is filled with the gift name and count, for
        // example "Rose" and 2.
        content.findViewById<TextView>(R.id.customGiftText).text = content.context.getString(
            if (info.isSelf) R.string.custom_invite_gift_sent else R.string.custom_invite_gift_received, data.giftName, data.giftNumber
        )
        val actions = content.findViewById<View>(R.id.inviteGiftActions)
        // Visibility is set both ways, so a reused view that last held a received invitation hides
        // its buttons for a sent one.
        actions.visibility = if (info.isSelf) View.GONE else View.VISIBLE
        // If no activity is found, the method returns before the listeners are set, so the buttons
        // keep whatever listeners they had before.
        val owner = holder.itemView.context.activity() ?: return
        content.findViewById<View>(R.id.inviteGiftAgree).setOnClickListener { post("inviteGiftAgreeOfDialog", data, owner) }
        content.findViewById<View>(R.id.inviteGiftRefuse).setOnClickListener { post("inviteGiftRefuseOfDialog", data, owner) }
    }

    private fun post(event: String, data: CustomInviteGiftMessage, owner: Activity) {
        // ownerId joins the class name with the identity hash, so a listener can tell that a post
        // came from its own page instance.
        data.actionOwnerId = InviteGiftOrders.ownerId(owner)
        LiveEventBus.get(event, CustomInviteGiftMessage::class.java).post(data)
    }

    /**
     * Each ContextWrapper step recurses on baseContext as a loop. A context that is neither an
     * activity nor a wrapper ends with null.
     */
    private tailrec fun Context.activity(): Activity? = when (this) {
        is Activity -> this
        is ContextWrapper -> baseContext.activity()
        else -> null
    }

    class InviteGiftConversationController : CustomConversationController("invite_gift")
}
