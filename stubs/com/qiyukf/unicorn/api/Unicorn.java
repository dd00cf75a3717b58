// Stand-in for the Qiyu customer service SDK (com.qiyukf.unicorn, not served). A plain stand-in: the
// configuration, the init, the user info and the logout are kept in memory, and opening the service
// page opens a plain page (ServiceActivity) with the title and source given; there is no agent or
// message service behind it, and it posts no notifications.
package com.qiyukf.unicorn.api;

import android.content.Context;
import android.content.Intent;

import com.qiyukf.nimlib.sdk.RequestCallback;
import com.qiyukf.nimlib.sdk.RequestCallbackWrapper;
import com.qiyukf.unicorn.ui.ServiceActivity;

public class Unicorn {
    private static final int CODE_SUCCESS = 200;
    private static Context appContext;
    private static boolean initialized;
    private static String userId;

    public static boolean config(Context context, String appKey, YSFOptions options, UnicornImageLoader imageLoader) {
        appContext = context.getApplicationContext();
        return true;
    }

    /** False before config; otherwise reports success to the callback. */
    public static boolean initSdk(RequestCallbackWrapper<Boolean> callback) {
        if (appContext == null) return false;
        initialized = true;
        callback.onResult(CODE_SUCCESS, true, null);
        return true;
    }

    public static String getUserId() {
        return userId;
    }

    public static void toggleNotification(boolean on) {
    }

    public static boolean setUserInfo(YSFUserInfo userInfo, RequestCallback<Void> callback) {
        if (!initialized) return false;
        userId = userInfo.userId;
        callback.onSuccess(null);
        return true;
    }

    public static void logout(RequestCallback<Void> callback) {
        userId = null;
        callback.onSuccess(null);
    }

    public static boolean isServiceAvailable() {
        return initialized;
    }

    public static void openServiceActivity(Context context, String title, ConsultSource source) {
        Intent intent = new Intent(context, ServiceActivity.class)
                .putExtra(ServiceActivity.EXTRA_TITLE, title)
                .putExtra(ServiceActivity.EXTRA_SOURCE_TITLE, source.title)
                .putExtra(ServiceActivity.EXTRA_SOURCE_URI, source.uri);
        context.startActivity(intent);
    }
}
