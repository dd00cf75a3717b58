package com.fentavik.common.helper.xxySecretary

/** A message of the official secretary account; type "1" is hidden (DisabledChatMessage). */
class CustomXxySecretaryMessage {
    @JvmField
    var businessID: String = "xxy_secretary"
    var type: String? = ""
    var title: String? = ""
    var content: String? = ""
}
