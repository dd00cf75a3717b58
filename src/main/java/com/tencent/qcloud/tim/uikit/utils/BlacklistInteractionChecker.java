/*
 * Decides whether the current user may interact with a peer. Self-blocking is read from the SDK
 * blacklist. Peer-blocking is found by sending a custom probe message and treating error 20007 as
 * blocked. Blacklist reads are coalesced so that one SDK request is in flight at a time and other
 * callers wait on it. A generation counter, bumped by markBlackListChanged or resetSession, makes
 * callers that arrive after a change wait for a fresh request instead of the older answer. Results
 * reach ResultCallback as a RESULT_ constant plus the SDK code and message, and a session change
 * seen by a check is reported as -8102.
 */
package com.tencent.qcloud.tim.uikit.utils;

import android.text.TextUtils;

import com.fentavik.common.im.ImSessionManager;
import com.tencent.imsdk.v2.V2TIMFriendInfo;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMSendCallback;
import com.tencent.imsdk.v2.V2TIMValueCallback;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public final class BlacklistInteractionChecker {
    private static final String BUSINESS_ID = "blacklist_interaction_check";
    private static final Object BLACK_LIST_REQUEST_LOCK = new Object();
    /**
     * Callbacks waiting on the request that is currently in flight.
     */
    private static final List<V2TIMValueCallback<List<V2TIMFriendInfo>>> BLACK_LIST_CALLBACKS = new ArrayList<>();
    /**
     * Callbacks that arrived after a blacklist change while an older request was in flight. They
     * join BLACK_LIST_CALLBACKS when that request ends and a new one starts.
     */
    private static final List<V2TIMValueCallback<List<V2TIMFriendInfo>>> NEXT_BLACK_LIST_CALLBACKS = new ArrayList<>();
    /**
     * Bumped on every blacklist change or session reset. A fetched list is delivered only if it
     * was requested at the current generation.
     */
    private static long blackListGeneration;
    /**
     * Generation the in-flight request was started for.
     */
    private static long blackListRequestGeneration;
    private static boolean blackListRequestInFlight;
    /**
     * Sensitive-action checks retry once on errors that are not session errors.
     */
    private static final int PEER_CHECK_RETRY_COUNT = 1;

    public static final int RESULT_ALLOWED = 0;
    public static final int RESULT_BLOCKED_BY_SELF = 1;
    public static final int RESULT_BLOCKED_BY_PEER = 2;
    public static final int RESULT_ERROR = 3;
    public static final int ERROR_IN_PEER_BLACKLIST = 20007;
    public static final String BLACKLIST_CHANGE_EVENT = "blacklist_interaction_change";

    private BlacklistInteractionChecker() {
    }

    public interface ResultCallback {
        void onResult(int result, int errorCode, String errorMessage);
    }

    public static final class BlacklistChangeEvent {
        public final String userId;
        public final boolean blocked;

        public BlacklistChangeEvent(String userId, boolean blocked) {
            this.userId = userId;
            this.blocked = blocked;
        }
    }

    public static void checkSelfBlocked(String userId, ResultCallback callback) {
        checkSelfBlocked(userId, 0, callback);
    }

    public static void checkSelfBlockedBeforeSensitiveAction(String userId, ResultCallback callback) {
        checkSelfBlocked(userId, PEER_CHECK_RETRY_COUNT, callback);
    }

    /**
     * An empty id fails at once with -1. Otherwise the user counts as blocked by self exactly when
     * the fetched blacklist has an entry with that user id; a null list counts as allowed.
     */
    private static void checkSelfBlocked(String userId, int retryCount, ResultCallback callback) {
        if (TextUtils.isEmpty(userId)) {
            notifyResult(callback, RESULT_ERROR, -1, "用户信息异常");
            return;
        }
        requestBlackList(new V2TIMValueCallback<List<V2TIMFriendInfo>>() {
            @Override
            public void onSuccess(List<V2TIMFriendInfo> friendInfos) {
                if (friendInfos != null) {
                    for (V2TIMFriendInfo item : friendInfos) {
                        if (item != null && TextUtils.equals(userId, item.getUserID())) {
                            notifyResult(callback, RESULT_BLOCKED_BY_SELF, 0, "");
                            return;
                        }
                    }
                }
                notifyResult(callback, RESULT_ALLOWED, 0, "");
            }

            @Override
            public void onError(int code, String desc) {
                // Each retry issues a fresh blacklist read; session errors are never retried.
                if (retryCount > 0 && !ImSessionManager.isSessionError(code)) {
                    checkSelfBlocked(userId, retryCount - 1, callback);
                    return;
                }
                notifyResult(callback, RESULT_ERROR, code, desc);
            }
        });
    }

    /**
     * A null callback returns without issuing any request.
     */
    public static void getBlackList(V2TIMValueCallback<List<V2TIMFriendInfo>> callback) {
        if (callback == null) {
            return;
        }
        requestBlackList(callback);
    }

    /**
     * Only bumps the generation. A request already in flight is re-run when it completes, and
     * callers queued after this wait for that re-run.
     */
    public static void markBlackListChanged() {
        synchronized (BLACK_LIST_REQUEST_LOCK) {
            blackListGeneration++;
        }
    }

    /**
     * Waiters are detached under the lock but failed outside it, so a callback that starts a new
     * request finds the lists already cleared. Clearing the in-flight flag and advancing both
     * generations makes the outstanding SDK response match nothing, so finishBlackListRequest
     * drops it.
     */
    public static void resetSession() {
        List<V2TIMValueCallback<List<V2TIMFriendInfo>>> callbacks;
        synchronized (BLACK_LIST_REQUEST_LOCK) {
            callbacks = new ArrayList<>(BLACK_LIST_CALLBACKS);
            callbacks.addAll(NEXT_BLACK_LIST_CALLBACKS);
            BLACK_LIST_CALLBACKS.clear();
            NEXT_BLACK_LIST_CALLBACKS.clear();
            blackListRequestInFlight = false;
            blackListRequestGeneration = ++blackListGeneration;
        }
        for (V2TIMValueCallback<List<V2TIMFriendInfo>> item : callbacks) {
            item.onError(-8102, ImSessionManager.errorMessage(-8102));
        }
    }

    /**
     * The session is checked before queuing and again when the list arrives; a list fetched across
     * a session change is reported as -8102. SDK errors pass through unchanged.
     */
    private static void requestBlackList(V2TIMValueCallback<List<V2TIMFriendInfo>> callback) {
        ImSessionManager.SessionStamp session = ImSessionManager.captureSession();
        if (!ImSessionManager.isSessionCurrent(session)) {
            callback.onError(-8102, ImSessionManager.errorMessage(-8102));
            return;
        }
        enqueueBlackList(new V2TIMValueCallback<List<V2TIMFriendInfo>>() {
            @Override
            public void onSuccess(List<V2TIMFriendInfo> friendInfos) {
                if (ImSessionManager.isSessionCurrent(session)) {
                    callback.onSuccess(friendInfos);
                } else {
                    callback.onError(-8102, ImSessionManager.errorMessage(-8102));
                }
            }

            @Override
            public void onError(int code, String desc) {
                callback.onError(code, desc);
            }
        });
    }

    /**
     * If a request is in flight for the current generation, the caller joins its batch; if the
     * list changed since it started, the caller waits for the follow-up request. Otherwise this
     * caller starts a request, and the SDK call is made outside the lock. Example: a request
     * started at generation 3 and markBlackListChanged makes it 4, so a new caller goes to
     * NEXT_BLACK_LIST_CALLBACKS.
     */
    private static void enqueueBlackList(V2TIMValueCallback<List<V2TIMFriendInfo>> callback) {
        boolean execute;
        long generation;
        synchronized (BLACK_LIST_REQUEST_LOCK) {
            if (blackListRequestInFlight) {
                execute = false;
                generation = 0;
                if (blackListRequestGeneration == blackListGeneration) {
                    BLACK_LIST_CALLBACKS.add(callback);
                } else {
                    NEXT_BLACK_LIST_CALLBACKS.add(callback);
                }
            } else {
                blackListRequestInFlight = true;
                BLACK_LIST_CALLBACKS.add(callback);
                generation = blackListGeneration;
                blackListRequestGeneration = generation;
                execute = true;
            }
        }
        if (execute) {
            executeBlackListRequest(generation);
        }
    }

    /**
     * Re-checks under the lock that this generation is still wanted, because resetSession may have
     * run between enqueue and this call.
     */
    private static void executeBlackListRequest(long generation) {
        synchronized (BLACK_LIST_REQUEST_LOCK) {
            if (!blackListRequestInFlight || generation != blackListRequestGeneration) {
                return;
            }
        }
        V2TIMManager.getFriendshipManager().getBlackList(new V2TIMValueCallback<List<V2TIMFriendInfo>>() {
            @Override
            public void onSuccess(List<V2TIMFriendInfo> friendInfos) {
                finishBlackListRequest(generation, friendInfos, 0, "");
            }

            @Override
            public void onError(int code, String desc) {
                finishBlackListRequest(generation, null, code, desc);
            }
        });
    }

    /**
     * A response for a superseded request, or one arriving after resetSession, is dropped. If
     * nothing changed since the request began, its batch gets the result and the in-flight flag
     * clears. If the blacklist changed, the result is discarded, the current waiters and the next
     * batch are merged, and a request for the latest generation is run. Each waiter therefore gets
     * a list fetched at or after the latest change.
     */
    private static void finishBlackListRequest(long generation, List<V2TIMFriendInfo> friendInfos,
                                               int code, String message) {
        List<V2TIMValueCallback<List<V2TIMFriendInfo>>> callbacks;
        boolean runNext = false;
        long nextGeneration = 0;
        synchronized (BLACK_LIST_REQUEST_LOCK) {
            if (!blackListRequestInFlight || generation != blackListRequestGeneration) {
                return;
            }
            if (generation == blackListGeneration) {
                callbacks = new ArrayList<>(BLACK_LIST_CALLBACKS);
                BLACK_LIST_CALLBACKS.clear();
                blackListRequestInFlight = false;
            } else {
                callbacks = null;
                BLACK_LIST_CALLBACKS.addAll(NEXT_BLACK_LIST_CALLBACKS);
                NEXT_BLACK_LIST_CALLBACKS.clear();
                nextGeneration = blackListGeneration;
                blackListRequestGeneration = nextGeneration;
                runNext = true;
            }
        }
        // Callbacks run outside the lock; a null SDK message becomes an empty string.
        if (callbacks != null) {
            for (V2TIMValueCallback<List<V2TIMFriendInfo>> item : callbacks) {
                if (code == 0) {
                    item.onSuccess(friendInfos);
                } else {
                    item.onError(code, message == null ? "" : message);
                }
            }
        }
        if (runNext) {
            executeBlackListRequest(nextGeneration);
        }
    }

    public static void checkPeerBlockedBeforeSensitiveAction(String userId, ResultCallback callback) {
        checkPeerBlocked(userId, PEER_CHECK_RETRY_COUNT, ImSessionManager.captureSession(), callback);
    }

    /**
     * The self check runs first, and a probe is sent only if the user has not blocked the peer, so
     * a self-blocked peer never receives a probe.
     */
    public static void checkBothDirectionsBeforeSensitiveAction(String userId, ResultCallback callback) {
        checkSelfBlocked(userId, PEER_CHECK_RETRY_COUNT, (selfResult, code, message) -> {
            if (selfResult != RESULT_ALLOWED) {
                notifyResult(callback, selfResult, code, message);
                return;
            }
            checkPeerBlockedBeforeSensitiveAction(userId, callback);
        });
    }

    /**
     * An empty id, or a session that has already changed, ends the check without sending anything.
     */
    private static void checkPeerBlocked(String userId, int retryCount, ImSessionManager.SessionStamp session,
                                         ResultCallback callback) {
        if (TextUtils.isEmpty(userId)) {
            notifyResult(callback, RESULT_ERROR, -1, "用户信息异常");
            return;
        }
        if (!ImSessionManager.isSessionCurrent(session)) {
            notifyResult(callback, RESULT_ERROR, -8102, ImSessionManager.errorMessage(-8102));
            return;
        }
        sendPeerProbe(userId, retryCount, session, callback);
    }

    /**
     * The probe is a custom message whose JSON holds only the business id. It is excluded from
     * unread counts and last-message previews and is sent with the online-only flag set;
     * isInteractionCheckMessage recognizes it by that id. A successful send means the peer has not
     * blocked this user.
     */
    private static void sendPeerProbe(String userId, int retryCount, ImSessionManager.SessionStamp session,
                                      ResultCallback callback) {
        V2TIMMessage probe;
        try {
            JSONObject payload = new JSONObject();
            payload.put("businessID", BUSINESS_ID);
            probe = V2TIMManager.getMessageManager()
                    .createCustomMessage(payload.toString().getBytes(StandardCharsets.UTF_8));
            probe.setExcludedFromUnreadCount(true);
            probe.setExcludedFromLastMessage(true);
        } catch (Exception e) {
            notifyResult(callback, RESULT_ERROR, -1, e.getMessage());
            return;
        }
        V2TIMManager.getMessageManager().sendMessage(probe, userId, null, V2TIMMessage.V2TIM_PRIORITY_DEFAULT, true,
                null, new V2TIMSendCallback<V2TIMMessage>() {
                    @Override
                    public void onSuccess(V2TIMMessage message) {
                        if (ImSessionManager.isSessionCurrent(session)) {
                            notifyResult(callback, RESULT_ALLOWED, 0, "");
                        } else {
                            notifyResult(callback, RESULT_ERROR, -8102, ImSessionManager.errorMessage(-8102));
                        }
                    }

                    @Override
                    public void onError(int code, String desc) {
                        if (!ImSessionManager.isSessionCurrent(session)) {
                            notifyResult(callback, RESULT_ERROR, -8102, ImSessionManager.errorMessage(-8102));
                        } else if (code == ERROR_IN_PEER_BLACKLIST) {
                            notifyResult(callback, RESULT_BLOCKED_BY_PEER, code, desc);
                        } else if (retryCount > 0 && (code == 6014 || !ImSessionManager.isSessionError(code))) {
                            checkPeerBlocked(userId, retryCount - 1, session, callback);
                        } else {
                            notifyResult(callback, RESULT_ERROR, code, desc);
                        }
                    }

                    @Override
                    public void onProgress(int progress) {
                    }
                });
    }

    /**
     * True only for a custom payload that parses as a JSON object whose businessID equals the
     * probe id; malformed JSON returns false.
     */
    public static boolean isInteractionCheckMessage(V2TIMMessage message) {
        if (message == null || message.getElemType() != V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM
                || message.getCustomElem() == null || message.getCustomElem().getData() == null) {
            return false;
        }
        try {
            String payload = new String(message.getCustomElem().getData(), StandardCharsets.UTF_8);
            return TextUtils.equals(BUSINESS_ID, new JSONObject(payload).optString("businessID"));
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * A null callback drops the result, and a null message is passed on as an empty string.
     */
    private static void notifyResult(ResultCallback callback, int result, int code, String message) {
        if (callback != null) {
            callback.onResult(result, code, message == null ? "" : message);
        }
    }
}
