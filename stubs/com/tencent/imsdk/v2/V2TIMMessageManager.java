// Stand-in for the Tencent IM SDK's V2TIMMessageManager (com.tencent.imsdk.v2): makes messages and
// sends, pages, reads and deletes them in the in-memory service of V2TIMManager.
package com.tencent.imsdk.v2;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class V2TIMMessageManager {
    private final List<V2TIMAdvancedMsgListener> listeners = new CopyOnWriteArrayList<>();

    V2TIMMessageManager() {
    }

    public void addAdvancedMsgListener(V2TIMAdvancedMsgListener listener) {
        if (listener != null && !listeners.contains(listener)) listeners.add(listener);
    }

    public void removeAdvancedMsgListener(V2TIMAdvancedMsgListener listener) {
        listeners.remove(listener);
    }

    public V2TIMMessage createTextMessage(String text) {
        return new V2TIMMessage(V2TIMMessage.V2TIM_ELEM_TYPE_TEXT, new V2TIMTextElem(text), null, null);
    }

    public V2TIMMessage createCustomMessage(byte[] data) {
        return createCustomMessage(data, null, null);
    }

    public V2TIMMessage createCustomMessage(byte[] data, String description, byte[] extension) {
        return new V2TIMMessage(V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM, null,
                new V2TIMCustomElem(data, description, extension), null);
    }

    public V2TIMMessage createImageMessage(String imagePath) {
        return new V2TIMMessage(V2TIMMessage.V2TIM_ELEM_TYPE_IMAGE, null, null, new V2TIMImageElem(imagePath));
    }

    /**
     * Stores the message from the logged-in account to receiver. It fails with 20007 when the
     * receiver has the sender in its black list. Groups are not kept (6017).
     */
    public String sendMessage(V2TIMMessage message, String receiver, String groupID, int priority,
                              boolean onlineUserOnly, V2TIMOfflinePushInfo offlinePushInfo,
                              V2TIMSendCallback<V2TIMMessage> callback) {
        // The priority argument is never read here, unlike the SDK, where it ranks group messages;
        // this stub rejects group messages anyway.
        V2TIMManager im = V2TIMManager.getInstance();
        String error = null;
        int code = 0;
        if (!im.loggedIn()) {
            code = V2TIMManager.ERR_NOT_LOGGED_IN;
            error = "not logged in";
        } else if (TextUtils.isEmpty(receiver) || !TextUtils.isEmpty(groupID)) {
            code = V2TIMManager.ERR_INVALID_PARAMETERS;
            error = "only one-to-one messages are kept";
        } else if (im.blackList(receiver).contains(im.getLoginUser())) {
            code = V2TIMManager.ERR_IN_PEER_BLACKLIST;
            error = "in peer blacklist";
        }
        if (error != null) {
            message.status = V2TIMMessage.V2TIM_MSG_STATUS_SEND_FAIL;
            int failCode = code;
            String failDesc = error;
            im.post(() -> V2TIMManager.fail(callback, failCode, failDesc));
            return message.getMsgID();
        }
        message.onlineOnly = onlineUserOnly;
        message.offlinePushInfo = offlinePushInfo;
        im.accept(message, im.getLoginUser(), receiver);
        im.post(() -> {
            if (callback != null) {
                // Progress is reported once, at 100, for every kind of message, image ones
                // included, because nothing is uploaded; the SDK reports upload progress for media
                // messages.
                callback.onProgress(100);
                callback.onSuccess(message);
            }
        });
        return message.getMsgID();
    }

    /** The conversation's messages before lastMsg (or the newest), newest first, at most count. */
    public void getC2CHistoryMessageList(String userID, int count, V2TIMMessage lastMsg,
                                         V2TIMValueCallback<List<V2TIMMessage>> callback) {
        V2TIMManager im = V2TIMManager.getInstance();
        if (!im.loggedIn()) {
            im.post(() -> V2TIMManager.fail(callback, V2TIMManager.ERR_NOT_LOGGED_IN, "not logged in"));
            return;
        }
        List<V2TIMMessage> all = im.conversationMessages(im.getLoginUser(), userID);
        int end = lastMsg == null ? all.size() : all.indexOf(lastMsg);
        if (end < 0) end = all.size();
        List<V2TIMMessage> page = new ArrayList<>(all.subList(Math.max(0, end - count), end));
        Collections.reverse(page);
        im.post(() -> callback.onSuccess(page));
    }

    public void markC2CMessageAsRead(String userID, V2TIMCallback callback) {
        V2TIMManager im = V2TIMManager.getInstance();
        if (!im.loggedIn()) {
            im.post(() -> V2TIMManager.fail(callback, V2TIMManager.ERR_NOT_LOGGED_IN, "not logged in"));
            return;
        }
        for (V2TIMMessage m : im.conversationMessages(im.getLoginUser(), userID)) {
            if (im.getLoginUser().equals(m.receiver)) m.readByReceiver = true;
        }
        V2TIMManager.getConversationManager().notifyChanged(userID);
        im.post(() -> {
            if (callback != null) callback.onSuccess();
        });
    }

    /** Deletes the messages for the logged-in account only; the other side keeps them. */
    public void deleteMessages(List<V2TIMMessage> messages, V2TIMCallback callback) {
        V2TIMManager im = V2TIMManager.getInstance();
        if (!im.loggedIn()) {
            im.post(() -> V2TIMManager.fail(callback, V2TIMManager.ERR_NOT_LOGGED_IN, "not logged in"));
            return;
        }
        for (V2TIMMessage m : messages) {
            im.deletedSetFor(m.msgID).add(im.getLoginUser());
            V2TIMManager.getConversationManager().notifyChanged(m.getUserID());
        }
        im.post(() -> {
            if (callback != null) callback.onSuccess();
        });
    }

    void notifyNewMessage(V2TIMMessage message) {
        for (V2TIMAdvancedMsgListener listener : listeners) {
            listener.onRecvNewMessage(message);
        }
    }
}
