/*
 * Decides from a custom message's JSON payload whether chat should hide it or, under the stricter
 * send rules, refuse to send it. The public message methods unwrap the custom element, and both
 * pairs of entry points reach one private payload check that differs only by the forSending flag.
 * That flag only adds a rule, so anything disabled for display is also disabled for sending. A
 * payload that is empty, not a JSON object, or fails to decode or parse counts as allowed.
 */
package com.tencent.qcloud.tim.uikit.modules.message;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tencent.imsdk.v2.V2TIMMessage;

import java.nio.charset.StandardCharsets;

/**
 * Identifies custom message payloads that chat does not show or does not send.
 */
public final class DisabledChatMessage {
    private DisabledChatMessage() {
    }

    public static boolean isDisabled(V2TIMMessage message) {
        return isDisabled(message, false);
    }

    public static boolean isSendDisabled(V2TIMMessage message) {
        return isDisabled(message, true);
    }

    /**
     * Only custom elements are inspected; a null message, a missing custom element or another
     * element type returns false without reading any payload.
     */
    private static boolean isDisabled(V2TIMMessage message, boolean forSending) {
        return message != null
                && message.getElemType() == V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM
                && message.getCustomElem() != null
                && isDisabledPayload(message.getCustomElem().getData(), forSending);
    }

    static boolean isDisabledPayload(byte[] data) {
        return isDisabledPayload(data, false);
    }

    static boolean isSendDisabledPayload(byte[] data) {
        return isDisabledPayload(data, true);
    }

    private static boolean isDisabledPayload(byte[] data, boolean forSending) {
        if (data == null || data.length == 0) {
            return false;
        }

        // Gson reports malformed JSON with RuntimeException subclasses, which the catch below
        // turns into false.
        try {
            String payload = new String(data, StandardCharsets.UTF_8);
            JsonElement element = JsonParser.parseString(payload);
            if (!element.isJsonObject()) {
                return false;
            }
            JsonObject object = element.getAsJsonObject();
            // The camel-case key wins, and the lowercase key is read only when it is absent; a
            // non-string value under the chosen key means not disabled.
            JsonElement businessID = object.get("businessID");
            if (businessID == null) {
                businessID = object.get("businessid");
            }
            if (businessID == null || !businessID.isJsonPrimitive() || !businessID.getAsJsonPrimitive().isString()) {
                return false;
            }
            String id = businessID.getAsString();
            // 'appreciation' is blocked only on the send path. All id comparisons are
            // case-insensitive, so 'True_Words' also matches.
            if (forSending && "appreciation".equalsIgnoreCase(id)) {
                return true;
            }
            if ("true_words".equalsIgnoreCase(id)) {
                return true;
            }

            // A chat_tip whose chatTip text contains any of the three fixed substrings is disabled
            // whatever its type field holds.
            JsonElement chatTip = object.get("chatTip");
            if ("chat_tip".equalsIgnoreCase(id)
                    && chatTip != null
                    && chatTip.isJsonPrimitive()
                    && chatTip.getAsJsonPrimitive().isString()) {
                String tip = chatTip.getAsString();
                if (tip.contains("甜蜜卡") || tip.contains("聊天卡") || tip.contains("签到奖励")) {
                    return true;
                }
            }

            // The remaining rules need a primitive type, compared as a string, so JSON 7 and "7"
            // both match. Example: {"businessID":"chat_tip","type":7} gives true, while type 8
            // falls through to false.
            JsonElement type = object.get("type");
            if (type == null || !type.isJsonPrimitive()) {
                return false;
            }
            if ("xxy_secretary".equalsIgnoreCase(id) && "1".equals(type.getAsString())) {
                return true;
            }
            return "chat_tip".equalsIgnoreCase(id) && "7".equals(type.getAsString());
        } catch (RuntimeException ignored) {
            return false;
        }
    }
}
