// Stand-in for the TRTC calling module's CallForegroundService (com.tencent.liteav.model), which
// keeps a call alive in the background with a notification. Nothing is kept alive on the JVM host:
// it only records which page owns the running call.
package com.tencent.liteav.model;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class CallForegroundService {
    private static String ownerId;

    public static void start(Activity activity, String owner, boolean isVideo, Intent intent) {
        ownerId = owner;
    }

    public static void stop(Activity activity, String owner) {
        if (owner != null && owner.equals(ownerId)) ownerId = null;
    }

    public static void stopCurrent(Context appContext) {
        ownerId = null;
    }
}
