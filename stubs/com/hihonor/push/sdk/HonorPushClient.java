// Stand-in for Honor Push's client (com.hihonor.push.sdk, not served). Support is the real state of
// the device: whether Honor's push service app is installed (never on this host). The calls are taken;
// a token request fails, since no push service can issue one.
package com.hihonor.push.sdk;

import android.content.Context;
import android.content.pm.PackageManager;

public class HonorPushClient {
    private static final HonorPushClient INSTANCE = new HonorPushClient();
    private static final String PUSH_SERVICE_PACKAGE = "com.hihonor.android.pushagent";
    /** The stand-in's code for a device without the push service. */
    private static final int NOT_SUPPORTED = -1;

    public static HonorPushClient getInstance() {
        return INSTANCE;
    }

    public boolean checkSupportHonorPush(Context context) {
        try {
            context.getPackageManager().getPackageInfo(PUSH_SERVICE_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException missing) {
            return false;
        }
    }

    public void init(Context context, boolean autoInitToken) {
    }

    public void getPushToken(HonorPushCallback<String> callback) {
        callback.onFailure(NOT_SUPPORTED, "the Honor push service is not available on this device");
    }
}
