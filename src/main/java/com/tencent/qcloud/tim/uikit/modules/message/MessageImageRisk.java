/*
 * Tracks image messages that the server flags as risky, or whose send failed with code 80004, and
 * persists them per account and conversation. Bound image views re-check their message and run a
 * caller-supplied gateway action when it is blocked. Before a send, the account and conversation
 * are captured into a SendScope, so a later send error is recorded against them rather than
 * against whoever is logged in at callback time. Records go through a MessageImageRiskStore backed
 * by MMKV. When a record changes the store, every registered listener runs on the main thread.
 * Each ViewBinding keeps its listener registered only while its image view is attached, and is
 * disposed when the same root view is bound again.
 */
package com.tencent.qcloud.tim.uikit.modules.message;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import com.blankj.utilcode.util.PathUtils;
import com.fentavik.common.R;
import com.fentavik.common.support.ConstantsKt;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.mmkv.MMKV;

import java.util.concurrent.CopyOnWriteArrayList;

/** Records image messages flagged as risky and keeps bound views showing them as failed. */
public final class MessageImageRisk {
    /**
     * Listener notifications are posted here, so views refresh on the main thread whichever thread
     * recorded the risk.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    /**
     * Iteration works on a snapshot, so bindings added or removed during a notification do not
     * disturb the loop.
     */
    private static final CopyOnWriteArrayList<Runnable> LISTENERS = new CopyOnWriteArrayList<>();

    private MessageImageRisk() {
    }

    public static SendScope captureSend(String peer, boolean group) {
        return new SendScope(currentAccount(), conversation(peer, group));
    }

    public static SendScope captureSend(String account, String peer, boolean group) {
        return new SendScope(account, conversation(peer, group));
    }

    /**
     * A user id of zero or below maps to the empty string, so such records are keyed under an
     * empty account.
     */
    private static String currentAccount() {
        int userID = ConstantsKt.getLoginInfo().getUserId();
        return userID > 0 ? Integer.toString(userID) : "";
    }

    /**
     * The prefix keeps a C2C peer and a group with the same id apart. For example, peer 42 gives
     * 'c2c:42' or 'group:42', and an empty peer gives ''.
     */
    private static String conversation(String peer, boolean group) {
        return TextUtils.isEmpty(peer) ? "" : (group ? "group:" : "c2c:") + peer;
    }

    /**
     * A non-empty group id marks a group message; otherwise the conversation is keyed by the
     * message's user id.
     */
    private static String conversation(V2TIMMessage message) {
        boolean group = !TextUtils.isEmpty(message.getGroupID());
        return conversation(group ? message.getGroupID() : message.getUserID(), group);
    }

    /**
     * Only custom elements pass their payload bytes; other element types pass null data, and
     * MessageImageRiskStore.isImage decides.
     */
    public static boolean isImage(V2TIMMessage message) {
        if (message == null) {
            return false;
        }
        int type = message.getElemType();
        byte[] data = type == V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM && message.getCustomElem() != null
                ? message.getCustomElem().getData() : null;
        return MessageImageRiskStore.isImage(type, data);
    }

    public static void onSendError(SendScope scope, V2TIMMessage message, int code) {
        if (scope != null && message != null) {
            record(scope.account, scope.conversation, message, code, false);
        }
    }

    /**
     * Acts only on flagged images, and only when the app's login user id equals the IM SDK's
     * logged-in user, so the record is not filed under a mismatched account.
     */
    public static void observeSdkMessage(V2TIMMessage message) {
        if (isImage(message) && message.hasRiskContent()) {
            String account = currentAccount();
            if (!TextUtils.equals(account, V2TIMManager.getInstance().getLoginUser())) {
                return;
            }
            record(account, conversation(message), message, 0, message.hasRiskContent());
        }
    }

    /**
     * Nothing is stored unless the message is an image and either the send failed with 80004 or
     * the content is flagged. The store reports whether the record is new, and only then are
     * listeners notified.
     */
    private static void record(String account, String conversation, V2TIMMessage message, int code, boolean riskContent) {
        if (!isImage(message) || (code != 80004 && !riskContent)) {
            return;
        }
        boolean changed = StoreHolder.INSTANCE.record(
                account, conversation, message.getMsgID(), true, code, riskContent);
        if (changed) {
            MAIN.post(() -> {
                for (Runnable listener : LISTENERS) {
                    listener.run();
                }
            });
        }
    }

    public static boolean isBlocked(V2TIMMessage message) {
        return isBlocked(currentAccount(), message);
    }

    /**
     * A flagged message is persisted on the way, so the stored record stays set even if a later
     * copy of the message is not flagged; otherwise the store alone decides.
     */
    private static boolean isBlocked(String account, V2TIMMessage message) {
        if (!isImage(message)) {
            return false;
        }
        if (message.hasRiskContent()) {
            record(account, conversation(message), message, 0, true);
            return true;
        }
        return StoreHolder.INSTANCE.contains(account, conversation(message), message.getMsgID());
    }

    public static ViewBinding bind(View image, V2TIMMessage message, Runnable gateway) {
        return bind(image, image, message, gateway);
    }

    /**
     * Binding the same root again disposes the previous binding first, so a recycled view drops
     * its old message's listener. Both views are tagged, so isCurrent notices when either one is
     * rebound. If the image is already attached, the attach callback is called directly to
     * register and refresh at once.
     */
    public static ViewBinding bind(View image, View root, V2TIMMessage message, Runnable gateway) {
        Object old = root.getTag(R.id.chat_image_risk_binding);
        if (old instanceof ViewBinding) {
            ((ViewBinding) old).dispose();
        }
        ViewBinding binding = new ViewBinding(image, root, message, gateway);
        root.setTag(R.id.chat_image_risk_binding, binding);
        image.setTag(R.id.chat_image_risk_binding, binding);
        image.addOnAttachStateChangeListener(binding);
        if (image.isAttachedToWindow()) {
            binding.onViewAttachedToWindow(image);
        }
        return binding;
    }

    /**
     * Immutable account and conversation key taken when a send starts.
     */
    public static final class SendScope {
        private final String account;
        private final String conversation;

        private SendScope(String account, String conversation) {
            this.account = account;
            this.conversation = conversation;
        }
    }

    public static final class ViewBinding implements View.OnAttachStateChangeListener {
        private final View view;
        private final View root;
        private final V2TIMMessage message;
        private final String account;
        private final Runnable gateway;
        /**
         * One Runnable instance is kept, so the same object is added to and removed from
         * LISTENERS.
         */
        private final Runnable listener = this::refresh;
        /**
         * Set only by dispose; a disposed binding ignores every later refresh.
         */
        private boolean disposed;

        private ViewBinding(View view, View root, V2TIMMessage message, Runnable gateway) {
            this.view = view;
            this.root = root;
            this.message = message;
            // The account is fixed at bind time, and isCurrent turns false once the logged-in
            // account differs.
            this.account = currentAccount();
            this.gateway = gateway;
        }

        public boolean isCurrent() {
            return !disposed
                    && view.getTag(R.id.chat_image_risk_binding) == this
                    && root.getTag(R.id.chat_image_risk_binding) == this
                    && TextUtils.equals(account, currentAccount());
        }

        /**
         * True means the caller must not show the image: either the binding is stale, or the
         * message is blocked and the gateway has run. False means the image may be shown.
         */
        public boolean refresh() {
            if (!isCurrent()) {
                return true;
            }
            if (!MessageImageRisk.isBlocked(account, message)) {
                return false;
            }
            gateway.run();
            return true;
        }

        /**
         * When a loaded image arrives for a blocked message, the refresh and gateway are deferred
         * with view.post, and true tells the caller to drop the result.
         */
        public boolean consumeImageResult() {
            if (!isCurrent()) {
                return true;
            }
            if (MessageImageRisk.isBlocked(account, message)) {
                view.post(this::refresh);
                return true;
            }
            return false;
        }

        /**
         * The broken-image fallback runs only for a current binding whose message is not blocked;
         * a blocked message gets the gateway instead.
         */
        public void onImageLoadFailed(Runnable brokenImage) {
            if (isCurrent() && !refresh()) {
                brokenImage.run();
            }
        }

        @Override
        public void onViewAttachedToWindow(View v) {
            // addIfAbsent keeps repeated attach calls, including the direct one from bind, from
            // registering twice. The refresh catches records made while the view was detached.
            LISTENERS.addIfAbsent(listener);
            refresh();
        }

        @Override
        public void onViewDetachedFromWindow(View v) {
            LISTENERS.remove(listener);
        }

        /**
         * Only the image view carries the attach listener, so only it is unregistered here.
         */
        private void dispose() {
            disposed = true;
            LISTENERS.remove(listener);
            view.removeOnAttachStateChangeListener(this);
        }
    }

    private static final class StoreHolder {
        static final MessageImageRiskStore INSTANCE = createStore();

        /**
         * Runs once, when StoreHolder is first used. Each key is stored as boolean true and synced
         * immediately, so contains is false for any key never put.
         */
        private static MessageImageRiskStore createStore() {
            MMKV.initialize(PathUtils.getInternalAppFilesPath());
            MMKV kv = MMKV.mmkvWithID("chat_image_risk_v1");
            return new MessageImageRiskStore(new MessageImageRiskStore.Storage() {
                @Override
                public boolean contains(String key) {
                    return kv.decodeBool(key, false);
                }

                @Override
                public void put(String key) {
                    kv.encode(key, true);
                    kv.sync();
                }
            });
        }
    }
}
