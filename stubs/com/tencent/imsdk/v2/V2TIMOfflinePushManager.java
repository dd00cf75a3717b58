// Stand-in for the Tencent IM SDK's V2TIMOfflinePushManager (com.tencent.imsdk.v2): the vendor
// token and the foreground/background state are accepted and kept; no push is sent from here.
package com.tencent.imsdk.v2;

public class V2TIMOfflinePushManager {
    private V2TIMOfflinePushConfig config;
    private boolean background;
    private int backgroundUnreadCount;

    V2TIMOfflinePushManager() {
    }

    public void setOfflinePushConfig(V2TIMOfflinePushConfig config, V2TIMCallback callback) {
        if (!check(callback)) return;
        this.config = config;
        V2TIMManager.getInstance().post(() -> {
            if (callback != null) callback.onSuccess();
        });
    }

    /**
     * Only the state is recorded and the IM server is not told, unlike the SDK, where the unread
     * count reaches the server for offline-push badges.
     */
    public void doBackground(int unreadCount, V2TIMCallback callback) {
        if (!check(callback)) return;
        background = true;
        backgroundUnreadCount = unreadCount;
        V2TIMManager.getInstance().post(() -> {
            if (callback != null) callback.onSuccess();
        });
    }

    public void doForeground(V2TIMCallback callback) {
        if (!check(callback)) return;
        background = false;
        V2TIMManager.getInstance().post(() -> {
            if (callback != null) callback.onSuccess();
        });
    }

    public V2TIMOfflinePushConfig getOfflinePushConfig() {
        return config;
    }

    private static boolean check(V2TIMCallback callback) {
        V2TIMManager im = V2TIMManager.getInstance();
        if (im.loggedIn()) return true;
        im.post(() -> V2TIMManager.fail(callback, V2TIMManager.ERR_NOT_LOGGED_IN, "not logged in"));
        return false;
    }
}
