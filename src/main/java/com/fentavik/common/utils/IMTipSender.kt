package com.fentavik.common.utils

import com.fentavik.common.helper.chatTip.CustomChatTipMessage
import com.fentavik.common.helper.inviteGift.CustomInviteGiftMessage
import com.google.gson.Gson
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.imsdk.v2.V2TIMSendCallback

/**
 * Sends the call pages' chat tips (missed call, call time, invite-gift notes) as the grey tip
 * messages ChatTipChatController draws, and invite-gift messages as InviteGiftChatController reads
 * them, into the one-to-one chat of the two users. The tip kind has no place for the sender's chat
 * details (iMSex, iMCustom, lvmember); the invite gift carries them.
 */
object IMTipSender {
    fun sendChatTip(
        fromUserId: String,
        toUserId: String,
        msgContent: String,
        chatMsgType: String,
        giftName: String? = null,
        inviteGiftNumber: Int = 0,
        iMSex: String = "",
        iMCustom: String = "",
        lvmember: String = "",
    ) = send(fromUserId, toUserId, CustomChatTipMessage().also {
        it.chatTip = msgContent
        it.type = chatMsgType
        it.giftName = giftName
        it.inviteGiftNumber = inviteGiftNumber
    }, msgContent)

    fun sendInviteGift(
        fromUserId: String, toUserId: String, giftId: Int, giftType: String, giftName: String,
        giftAnimation: String, giftImage: String, giftNumber: Int, giftGold: String, giftAmt: String,
        sendType: String, id: String?, iMSex: String = "", iMCustom: String = "", lvmember: String = "",
    ) = send(fromUserId, toUserId, CustomInviteGiftMessage().also {
        it.giftId = giftId
        it.giftType = giftType
        it.giftName = giftName
        it.giftAnimation = giftAnimation
        it.giftImage = giftImage
        it.giftNumber = giftNumber
        it.giftGold = giftGold
        it.giftAmt = giftAmt
        it.sendType = sendType
        it.id = id
        it.iMSex = iMSex
        it.iMCustom = iMCustom
        it.lvmember = lvmember
    }, giftName)

    /** The chat is the one with whichever of the two users is not the logged-in one. */
    private fun send(fromUserId: String, toUserId: String, payload: Any, description: String) {
        val peer = if (fromUserId == V2TIMManager.getInstance().loginUser) toUserId else fromUserId
        val manager = V2TIMManager.getMessageManager()
        val message = manager.createCustomMessage(Gson().toJson(payload).toByteArray(), description, null)
        manager.sendMessage(message, peer, null, 0, false, null, object : V2TIMSendCallback<V2TIMMessage> {
            override fun onProgress(progress: Int) {}
            override fun onSuccess(t: V2TIMMessage?) {}
            override fun onError(code: Int, desc: String?) {
                DemoLog.e("IMTipSender", "tip not sent: $code $desc")
            }
        })
    }
}
