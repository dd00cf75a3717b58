package com.fentavik.common.helper.dynamic

/** A post shared into the chat: its id, text and first picture. */
class CustomDynamicMessage {
    @JvmField
    var businessID: String = "dynamic"
    var dynamicId: String? = ""
    var content: String? = ""
    var image: String? = ""
}
