package com.tencent.qcloud.tim.uikit.modules.message;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;

/**
 * Remembers, per account and conversation, the image messages flagged as risky. Only the key of a
 * flagged message is stored, so a message is either flagged or not.
 */
final class MessageImageRiskStore {
    interface Storage {
        boolean contains(String key);

        void put(String key);
    }

    private final Storage storage;

    MessageImageRiskStore(Storage storage) {
        this.storage = storage;
    }

    /** An IM image, or one of the app's custom image messages ("award_image", "receive_image"). */
    static boolean isImage(int elemType, byte[] customData) {
        if (elemType == com.tencent.imsdk.v2.V2TIMMessage.V2TIM_ELEM_TYPE_IMAGE) {
            return true;
        }
        if (customData == null || customData.length == 0) {
            return false;
        }
        try {
            JsonElement element = JsonParser.parseString(new String(customData, StandardCharsets.UTF_8));
            if (!element.isJsonObject()) {
                return false;
            }
            JsonElement id = element.getAsJsonObject().get("businessID");
            if (id == null || !id.isJsonPrimitive()) {
                return false;
            }
            String businessID = id.getAsString();
            return "award_image".equals(businessID) || "receive_image".equals(businessID);
        } catch (RuntimeException e) {
            return false;
        }
    }

    /** Returns true when the message was not flagged before. A message without an id is not kept. */
    synchronized boolean record(String account, String conversation, String msgId, boolean blocked, int code,
                                boolean riskContent) {
        if (!blocked || msgId == null || msgId.isEmpty()) {
            return false;
        }
        String key = key(account, conversation, msgId);
        if (storage.contains(key)) {
            return false;
        }
        storage.put(key);
        return true;
    }

    synchronized boolean contains(String account, String conversation, String msgId) {
        return msgId != null && !msgId.isEmpty() && storage.contains(key(account, conversation, msgId));
    }

    private static String key(String account, String conversation, String msgId) {
        return account + "\n" + conversation + "\n" + msgId;
    }
}
