// Stand-in for the Tencent IM SDK's V2TIMManager (com.tencent.imsdk.v2), whose native core and
// servers the JVM host lacks. It is a small message service in memory, shared by every account
// that logs in within this process: one-to-one messages, unread counts, profiles and black lists.
// Callbacks arrive on the main looper, as the SDK's do.
//
// A message from another user arrives the way the IM server would deliver it through
// deliver(fromUserID, toUserID, message), with a message made by getMessageManager().create...
package com.tencent.imsdk.v2;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class V2TIMManager {
    public static final int V2TIM_STATUS_LOGINED = 1;
    public static final int V2TIM_STATUS_LOGINING = 2;
    public static final int V2TIM_STATUS_LOGOUT = 3;

    static final int ERR_INVALID_PARAMETERS = 6017;
    static final int ERR_NOT_LOGGED_IN = 6014;
    static final int ERR_IN_PEER_BLACKLIST = 20007;

    private static final V2TIMManager INSTANCE = new V2TIMManager();
    private static final V2TIMMessageManager MESSAGE_MANAGER = new V2TIMMessageManager();
    private static final V2TIMConversationManager CONVERSATION_MANAGER = new V2TIMConversationManager();
    private static final V2TIMOfflinePushManager OFFLINE_PUSH_MANAGER = new V2TIMOfflinePushManager();
    private static final V2TIMSignalingManager SIGNALING_MANAGER = new V2TIMSignalingManager();
    private static final V2TIMFriendshipManager FRIENDSHIP_MANAGER = new V2TIMFriendshipManager();

    /** Every stored message in the order the service took it. */
    final List<V2TIMMessage> messages = new ArrayList<>();
    /** Accounts that deleted a message for themselves, by message id. */
    final Map<String, Set<String>> deletedFor = new HashMap<>();
    final Map<String, V2TIMUserFullInfo> profiles = new HashMap<>();
    final Map<String, Set<String>> blackLists = new HashMap<>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<V2TIMSDKListener> sdkListeners = new ArrayList<>();
    private String loginUser = "";
    private int loginStatus = V2TIM_STATUS_LOGOUT;
    private long lastMsgSeq;

    private V2TIMManager() {
    }

    public static V2TIMManager getInstance() {
        return INSTANCE;
    }

    public static V2TIMMessageManager getMessageManager() {
        return MESSAGE_MANAGER;
    }

    public static V2TIMConversationManager getConversationManager() {
        return CONVERSATION_MANAGER;
    }

    public static V2TIMOfflinePushManager getOfflinePushManager() {
        return OFFLINE_PUSH_MANAGER;
    }

    public static V2TIMSignalingManager getSignalingManager() {
        return SIGNALING_MANAGER;
    }

    public static V2TIMFriendshipManager getFriendshipManager() {
        return FRIENDSHIP_MANAGER;
    }

    public void login(String userID, String userSig, V2TIMCallback callback) {
        if (TextUtils.isEmpty(userID) || TextUtils.isEmpty(userSig)) {
            post(() -> fail(callback, ERR_INVALID_PARAMETERS, "userID or userSig is empty"));
            return;
        }
        loginStatus = V2TIM_STATUS_LOGINING;
        post(() -> {
            loginUser = userID;
            loginStatus = V2TIM_STATUS_LOGINED;
            if (callback != null) callback.onSuccess();
            CONVERSATION_MANAGER.notifyTotalUnread();
        });
    }

    public void logout(V2TIMCallback callback) {
        post(() -> {
            loginUser = "";
            loginStatus = V2TIM_STATUS_LOGOUT;
            if (callback != null) callback.onSuccess();
            CONVERSATION_MANAGER.notifyTotalUnread();
        });
    }

    public void addIMSDKListener(V2TIMSDKListener listener) {
        if (!sdkListeners.contains(listener)) sdkListeners.add(listener);
    }

    /**
     * The IM server ends userID's session on this device, as it does when the account logs in on
     * another one: the SDK is logged out and its listeners are told onKickedOffline.
     */
    public static void kickOffline(String userID) {
        INSTANCE.post(() -> {
            if (!INSTANCE.loggedIn() || !INSTANCE.loginUser.equals(userID)) return;
            INSTANCE.loginUser = "";
            INSTANCE.loginStatus = V2TIM_STATUS_LOGOUT;
            for (V2TIMSDKListener listener : new ArrayList<>(INSTANCE.sdkListeners)) listener.onKickedOffline();
        });
    }

    public String getLoginUser() {
        return loginUser;
    }

    public int getLoginStatus() {
        return loginStatus;
    }

    public void getUsersInfo(List<String> userIDList, V2TIMValueCallback<List<V2TIMUserFullInfo>> callback) {
        if (!loggedIn()) {
            post(() -> fail(callback, ERR_NOT_LOGGED_IN, "not logged in"));
            return;
        }
        List<V2TIMUserFullInfo> result = new ArrayList<>();
        for (String id : userIDList) {
            result.add(profile(id).copy());
        }
        post(() -> callback.onSuccess(result));
    }

    public void setSelfInfo(V2TIMUserFullInfo info, V2TIMCallback callback) {
        if (!loggedIn()) {
            post(() -> fail(callback, ERR_NOT_LOGGED_IN, "not logged in"));
            return;
        }
        V2TIMUserFullInfo self = profile(loginUser);
        self.setNickname(info.getNickname());
        self.setFaceUrl(info.getFaceUrl());
        self.setGender(info.getGender());
        post(() -> {
            if (callback != null) callback.onSuccess();
        });
    }

    /**
     * Delivers a message from another user as the IM server would: it is stored for toUserID
     * (counted unread until read) and, when toUserID is the account logged in here, handed to the
     * message and conversation listeners.
     */
    public static V2TIMMessage deliver(String fromUserID, String toUserID, V2TIMMessage message) {
        // The service's state is the main thread's; a delivery from another thread is queued there.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            INSTANCE.accept(message, fromUserID, toUserID);
        } else {
            INSTANCE.post(() -> INSTANCE.accept(message, fromUserID, toUserID));
        }
        return message;
    }

    // ---- the service, used by the managers of this package ----

    boolean loggedIn() {
        return loginStatus == V2TIM_STATUS_LOGINED;
    }

    void post(Runnable action) {
        main.post(action);
    }

    static void fail(V2TIMCallback callback, int code, String desc) {
        if (callback != null) callback.onError(code, desc);
    }

    static void fail(V2TIMValueCallback<?> callback, int code, String desc) {
        if (callback != null) callback.onError(code, desc);
    }

    V2TIMUserFullInfo profile(String userID) {
        V2TIMUserFullInfo info = profiles.get(userID);
        if (info == null) {
            info = new V2TIMUserFullInfo(userID);
            profiles.put(userID, info);
        }
        return info;
    }

    Set<String> blackList(String owner) {
        Set<String> list = blackLists.get(owner);
        if (list == null) {
            list = new LinkedHashSet<>();
            blackLists.put(owner, list);
        }
        return list;
    }

    /** Stamps and stores a message from sender to receiver, then tells the logged-in side. */
    void accept(V2TIMMessage message, String sender, String receiver) {
        message.sender = sender;
        message.receiver = receiver;
        message.msgID = sender + "-" + (++lastMsgSeq) + "-" + System.currentTimeMillis();
        message.timestamp = System.currentTimeMillis() / 1000;
        message.status = V2TIMMessage.V2TIM_MSG_STATUS_SEND_SUCC;
        V2TIMUserFullInfo from = profile(sender);
        message.nickName = from.getNickname();
        message.faceUrl = from.getFaceUrl();
        // An online-only message is not kept; it reaches the receiver only while it is logged in.
        if (!message.onlineOnly) {
            messages.add(message);
        }
        if (receiver.equals(loginUser) && loggedIn()) {
            post(() -> MESSAGE_MANAGER.notifyNewMessage(message));
            if (!message.onlineOnly) CONVERSATION_MANAGER.notifyChanged(sender);
        }
        if (sender.equals(loginUser) && !message.onlineOnly) {
            CONVERSATION_MANAGER.notifyChanged(receiver);
        }
    }

    boolean isVisible(V2TIMMessage message, String owner) {
        Set<String> deleted = deletedFor.get(message.msgID);
        return deleted == null || !deleted.contains(owner);
    }

    /** The owner's messages with peer, oldest first. */
    List<V2TIMMessage> conversationMessages(String owner, String peer) {
        List<V2TIMMessage> result = new ArrayList<>();
        for (V2TIMMessage m : messages) {
            boolean between = owner.equals(m.sender) && peer.equals(m.receiver)
                    || peer.equals(m.sender) && owner.equals(m.receiver);
            if (between && isVisible(m, owner)) result.add(m);
        }
        return result;
    }

    int unreadCount(String owner, String peer) {
        int count = 0;
        for (V2TIMMessage m : conversationMessages(owner, peer)) {
            if (owner.equals(m.receiver) && !m.readByReceiver && !m.isExcludedFromUnreadCount()) count++;
        }
        return count;
    }

    /** Peers the owner has (undeleted) messages with, the most recent conversation first. */
    List<String> peers(String owner) {
        Set<String> peers = new LinkedHashSet<>();
        for (int i = messages.size() - 1; i >= 0; i--) {
            V2TIMMessage m = messages.get(i);
            if (!isVisible(m, owner)) continue;
            if (owner.equals(m.sender)) peers.add(m.receiver);
            else if (owner.equals(m.receiver)) peers.add(m.sender);
        }
        return new ArrayList<>(peers);
    }

    V2TIMConversation conversation(String owner, String peer) {
        V2TIMMessage last = null;
        for (V2TIMMessage m : conversationMessages(owner, peer)) {
            if (!m.isExcludedFromLastMessage()) last = m;
        }
        String nickname = profile(peer).getNickname();
        return new V2TIMConversation(peer, TextUtils.isEmpty(nickname) ? peer : nickname,
                unreadCount(owner, peer), last);
    }

    Set<String> deletedSetFor(String msgID) {
        Set<String> set = deletedFor.get(msgID);
        if (set == null) {
            set = new HashSet<>();
            deletedFor.put(msgID, set);
        }
        return set;
    }
}
