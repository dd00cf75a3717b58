package com.fentavik.common.utils

import com.google.gson.Gson
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.imsdk.v2.V2TIMSendCallback

/**
 * Sends the call pages' chat tips (missed call, call time, invite-gift notes) and invite-gift
 * messages as custom IM messages into the one-to-one chat of the two users.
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
    ) = send(fromUserId, toUserId, mapOf(
        "fromUserId" to fromUserId, "toUserId" to toUserId, "msgContent" to msgContent,
        "chatMsgType" to chatMsgType, "giftName" to giftName, "inviteGiftNumber" to inviteGiftNumber,
        "iMSex" to iMSex, "iMCustom" to iMCustom, "lvmember" to lvmember,
    ), msgContent)

    fun sendInviteGift(
        fromUserId: String, toUserId: String, giftId: Int, giftType: String, giftName: String,
        giftAnimation: String, giftImage: String, giftNumber: Int, giftGold: String, giftAmt: String,
        sendType: String, id: String?, iMSex: String = "", iMCustom: String = "", lvmember: String = "",
    ) = send(fromUserId, toUserId, mapOf(
        "fromUserId" to fromUserId, "toUserId" to toUserId, "giftId" to giftId, "giftType" to giftType,
        "giftName" to giftName, "giftAnimation" to giftAnimation, "giftImage" to giftImage,
        "giftNumber" to giftNumber, "giftGold" to giftGold, "giftAmt" to giftAmt, "sendType" to sendType,
        "id" to id, "chatMsgType" to "inviteGift", "iMSex" to iMSex, "iMCustom" to iMCustom, "lvmember" to lvmember,
    ), giftName)

    /** The chat is the one with whichever of the two users is not the logged-in one. */
    private fun send(fromUserId: String, toUserId: String, payload: Map<String, Any?>, description: String) {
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
