package com.fentavik.common.helper.awardText

/**
 * Text message of a private chat (FreePrivateMessageFactory type 1). The award fields are those of
 * CustomAwardImageMessage.
 */
class CustomAwardTextMessage {
    @JvmField
    var businessID: String = "award_text"
    var content: String? = ""
    var typea: String? = "0"
    var feegold: String? = "0"
    var chatcard: String? = "0"
    var isEquality: String? = "0"
    var sendUserID: Int = 0
}
