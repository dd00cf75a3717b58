/*
 * Builds the JSON payload string for a text, image or audio private message. The fee and card
 * fields are fixed at "0", and the content is repeated as the audit content.
 */
package com.fentavik.common.utils

import com.google.gson.JsonObject

internal object FreePrivateMessageFactory {
    fun build(
        type: Int,
        content: String,
        senderId: Int,
        imageWidth: Int = 0,
        imageHeight: Int = 0,
        durationMs: Int = 0,
        version: Int = 4,
    ): String {
        val business: String
        val contentType: String
        // Types 1, 2 and 3 map to text, image and audio; any other type throws.
        when (type) {
            1 -> {
                business = "award_text"
                contentType = "Text"
            }
            2 -> {
                business = "award_image"
                contentType = "Image"
            }
            3 -> {
                business = "award_audio"
                contentType = "Audio"
            }
            else -> throw IllegalArgumentException("Unsupported private message type: $type")
        }
        val json = JsonObject().apply {
            addProperty("businessID", business)
            addProperty("content", content)
            addProperty("typea", "0")
            addProperty("feegold", "0")
            addProperty("chatcard", "0")
            addProperty("version", version)
            addProperty("isEquality", "1")
            addProperty("sendUserID", senderId)
            addProperty("IMAuditContentType", contentType)
            addProperty("IMAuditContent", content)
        }
        if (type == 2) {
            // Only images carry dimensions, written as numbers with a decimal part.
            json.addProperty("imgWidth", imageWidth.toDouble())
            json.addProperty("imgHeight", imageHeight.toDouble())
        }
        // Audio duration is in whole seconds and is truncated, so 2500 ms gives 2.
        if (type == 3) json.addProperty("duration", durationMs / 1000)
        return json.toString()
    }
}
