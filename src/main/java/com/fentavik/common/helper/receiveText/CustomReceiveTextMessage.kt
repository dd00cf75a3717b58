/*
 * Holds a received text message, with its content and audit fields.
 */
package com.fentavik.common.helper.receiveText

class CustomReceiveTextMessage {
    @JvmField
    var businessID: String = "receive_text"
    var content: String? = ""
    var IMAuditContentType: String = "Text"
    var IMAuditContent: String? = ""
}
