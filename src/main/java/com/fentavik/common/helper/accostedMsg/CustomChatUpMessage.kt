package com.fentavik.common.helper.accostedMsg

/** A greeting (accost) message: message is its text, image an optional picture. */
class CustomChatUpMessage {
    @JvmField
    var businessID: String = "red_packet_message"
    var message: String? = ""
    var image: String? = ""
}
