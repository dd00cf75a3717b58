package com.fentavik.common.helper.chatTip

/**
 * A grey tip line in the chat. type "5" tells of a gift invitation (giftName, inviteGiftNumber);
 * type "7" and tips about cards or sign-in rewards are hidden (DisabledChatMessage).
 */
class CustomChatTipMessage {
    @JvmField
    var businessID: String = "chat_tip"
    var chatTip: String? = ""
    var type: String? = "1"
    var giftName: String? = ""
    var inviteGiftNumber: Int = 0
}
