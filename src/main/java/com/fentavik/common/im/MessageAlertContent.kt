/*
 * Inspects the JSON payloads of custom messages: isControl spots call, invite, typing and similar
 * signalling payloads, and customPreview turns a payload into short preview text. Both first parse
 * through a helper that gives null for anything that isn't a JSON object. They then read the
 * business type through businessId, which tries three key spellings and lowercases the result.
 * Every field read goes through string, which yields an empty string rather than throwing, so
 * missing or odd fields fall through to blank checks.
 */
package com.fentavik.common.im

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser

object MessageAlertContent {

    /**
     * Malformed JSON, arrays and primitives all come back as null, so callers see only objects.
     */
    private fun parse(payload: String): JsonObject? {
        return runCatching {
            JsonParser.parseString(payload).takeIf(JsonElement::isJsonObject)?.asJsonObject
        }.getOrNull()
    }

    /**
     * A missing key, a nested object or array, or a failing read all give "", never an exception.
     */
    fun JsonObject.string(name: String): String {
        return runCatching {
            get(name)?.takeIf(JsonElement::isJsonPrimitive)?.asString.orEmpty()
        }.getOrDefault("")
    }

    /**
     * Keys are tried in this order and the first non-blank value wins, so "AV_Call" under
     * "businessId" becomes "av_call".
     */
    private fun JsonObject.businessId(): String {
        return string("businessID").ifBlank { string("businessId") }
            .ifBlank { string("businessid") }.lowercase()
    }

    fun isControl(payload: String): Boolean {
        val obj = parse(payload) ?: return false
        val business = obj.businessId()
        if (
            business in setOf(
                "av_call", "call_time_message", "appreciation", "user_typing_status"
            )
        ) return true
        // Payloads with no business type still count as control when their keys match a known
        // call, invite or typing shape.
        if (obj.has("inviteID") && (obj.has("actionType") || obj.has("inviter"))) return true
        if (obj.has("call_type") && obj.has("room_id")) return true
        if (obj.has("userAction") && obj.string("actionParam") == "EIMAMSG_InputStatus_Ing") {
            return true
        }
        // The "data" field may hold a second JSON string. It is parsed once, and only when it
        // differs from the payload itself, so data = "{\"call_type\":1}" gives true.
        val nested = obj.string("data")
        return nested.isNotBlank() && nested != payload && parse(nested)?.let {
            it.has("call_type") || it.businessId() == "av_call"
        } == true
    }

    fun customPreview(payload: String, official: Boolean): String {
        val obj = parse(payload) ?: return "[新消息]"
        return when (val business = obj.businessId()) {
            "invite_gift" -> "[邀请送礼]"
            "resources" -> "[分享]"
            "dynamic" -> "[动态]"
            "tcrl_mimi_card" -> "[资料卡]"
            "red_packet_message" -> obj.string("message").ifBlank { "[打招呼]" }
            "receive_text", "award_text" -> obj.string("content").ifBlank { "[新消息]" }
            "receive_image", "award_image" -> {
                // Image payloads whose content carries this marker get a different label from
                // plain images.
                if (obj.string("content").contains("|pic_biaoq")) "[表情]" else "[图片]"
            }
            "receive_audio", "award_audio" -> "[语音]"
            "gift", "award_gift", "no_award_gift", "group_gift" -> "[礼物]"
            else -> {
                // This return leaves the whole function. Unknown types from non-official senders
                // get only the generic label, unless the business is one of the two listed here.
                if (!official && business !in setOf("xxy_secretary", "chat_tip")) return "[新消息]"
                // Keys are checked in this order. The first value that is non-blank and doesn't
                // look like JSON (it doesn't start with "{" after leading spaces) is cut to 180
                // characters; if no key qualifies, the official fallback label is used.
                val lines = listOf("chatTip", "content", "text", "message")
                    .asSequence().map { obj.string(it) }
                    .firstOrNull { it.isNotBlank() && !it.trimStart().startsWith("{") }
                lines?.take(180) ?: "[官方消息]"
            }
        }
    }
}
