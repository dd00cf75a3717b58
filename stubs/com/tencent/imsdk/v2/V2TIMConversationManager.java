// Stand-in for the Tencent IM SDK's V2TIMConversationManager (com.tencent.imsdk.v2): the logged-in
// account's one-to-one conversations in the in-memory service of V2TIMManager.
package com.tencent.imsdk.v2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Answers conversation queries for the logged-in account from V2TIMManager's in-memory store.
 * Results, failures and listener events all go through V2TIMManager.post, and each query fails
 * with ERR_NOT_LOGGED_IN when no one is logged in. Deleting a conversation only marks its messages
 * as deleted for that account.
 */
public class V2TIMConversationManager {
    private final List<V2TIMConversationListener> listeners = new CopyOnWriteArrayList<>();

    V2TIMConversationManager() {
    }

    public void addConversationListener(V2TIMConversationListener listener) {
        if (listener != null && !listeners.contains(listener)) listeners.add(listener);
    }

    public void removeConversationListener(V2TIMConversationListener listener) {
        listeners.remove(listener);
    }

    /** conversationID is "c2c_" + the peer's user id. */
    public void getConversation(String conversationID, V2TIMValueCallback<V2TIMConversation> callback) {
        V2TIMManager im = V2TIMManager.getInstance();
        if (!im.loggedIn()) {
            im.post(() -> V2TIMManager.fail(callback, V2TIMManager.ERR_NOT_LOGGED_IN, "not logged in"));
            return;
        }
        if (conversationID == null || !conversationID.startsWith("c2c_") || conversationID.length() == 4) {
            im.post(() -> V2TIMManager.fail(callback, V2TIMManager.ERR_INVALID_PARAMETERS, "unknown conversation"));
            return;
        }
        V2TIMConversation conversation = im.conversation(im.getLoginUser(), conversationID.substring(4));
        im.post(() -> callback.onSuccess(conversation));
    }

    /** The logged-in account's conversations, the most recent first; nextSeq starts at 0. */
    public void getConversationList(long nextSeq, int count, V2TIMValueCallback<V2TIMConversationResult> callback) {
        V2TIMManager im = V2TIMManager.getInstance();
        if (!im.loggedIn()) {
            im.post(() -> V2TIMManager.fail(callback, V2TIMManager.ERR_NOT_LOGGED_IN, "not logged in"));
            return;
        }
        List<String> peers = im.peers(im.getLoginUser());
        // nextSeq is a plain index into peers. With 5 peers, nextSeq 3 and count 10 give from 3
        // and to 5, so the next seq is 5 and finished is true.
        int from = (int) Math.min(nextSeq, peers.size());
        int to = Math.min(peers.size(), from + count);
        List<V2TIMConversation> page = new ArrayList<>();
        for (String peer : peers.subList(from, to)) {
            page.add(im.conversation(im.getLoginUser(), peer));
        }
        V2TIMConversationResult result = new V2TIMConversationResult(page, to, to >= peers.size());
        im.post(() -> callback.onSuccess(result));
    }

    /** Deletes the conversation with its messages for the logged-in account only. */
    public void deleteConversation(String conversationID, V2TIMCallback callback) {
        V2TIMManager im = V2TIMManager.getInstance();
        if (!im.loggedIn()) {
            im.post(() -> V2TIMManager.fail(callback, V2TIMManager.ERR_NOT_LOGGED_IN, "not logged in"));
            return;
        }
        if (conversationID == null || !conversationID.startsWith("c2c_") || conversationID.length() == 4) {
            im.post(() -> V2TIMManager.fail(callback, V2TIMManager.ERR_INVALID_PARAMETERS, "unknown conversation"));
            return;
        }
        String peer = conversationID.substring(4);
        for (V2TIMMessage m : im.conversationMessages(im.getLoginUser(), peer)) {
            im.deletedSetFor(m.getMsgID()).add(im.getLoginUser());
        }
        notifyTotalUnread();
        im.post(() -> {
            if (callback != null) callback.onSuccess();
        });
    }

    public void getTotalUnreadMessageCount(V2TIMValueCallback<Long> callback) {
        V2TIMManager im = V2TIMManager.getInstance();
        if (!im.loggedIn()) {
            im.post(() -> V2TIMManager.fail(callback, V2TIMManager.ERR_NOT_LOGGED_IN, "not logged in"));
            return;
        }
        long total = totalUnread();
        im.post(() -> callback.onSuccess(total));
    }

    private long totalUnread() {
        V2TIMManager im = V2TIMManager.getInstance();
        if (!im.loggedIn()) return 0;
        long total = 0;
        for (String peer : im.peers(im.getLoginUser())) {
            total += im.unreadCount(im.getLoginUser(), peer);
        }
        return total;
    }

    /** Tells the listeners that the logged-in account's conversation with peer changed. */
    void notifyChanged(String peer) {
        V2TIMManager im = V2TIMManager.getInstance();
        if (!im.loggedIn()) return;
        V2TIMConversation conversation = im.conversation(im.getLoginUser(), peer);
        im.post(() -> {
            for (V2TIMConversationListener listener : listeners) {
                listener.onConversationChanged(Collections.singletonList(conversation));
            }
        });
        notifyTotalUnread();
    }

    void notifyTotalUnread() {
        long total = totalUnread();
        V2TIMManager.getInstance().post(() -> {
            for (V2TIMConversationListener listener : listeners) {
                listener.onTotalUnreadMessageCountChanged(total);
            }
        });
    }
}
