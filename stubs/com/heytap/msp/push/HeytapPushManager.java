// Stand-in for OPPO (HeyTap) Push's manager (com.heytap.msp.push, vendor AAR, not served). Support is
// the real state of the device: whether OPPO's push service app is installed (never on this host).
// The calls are taken; no push service runs here to answer a registration.
package com.heytap.msp.push;

import android.content.Context;
import android.content.pm.PackageManager;

import com.heytap.msp.push.callback.ICallBackResultService;

public class HeytapPushManager {
    private static final String[] PUSH_SERVICE_PACKAGES = {"com.heytap.mcs", "com.coloros.mcs"};

    public static void init(Context context, boolean debug) {
    }

    public static boolean isSupportPush(Context context) {
        for (String name : PUSH_SERVICE_PACKAGES) {
            try {
                context.getPackageManager().getPackageInfo(name, 0);
                return true;
            } catch (PackageManager.NameNotFoundException missing) {
                // try the next name
            }
        }
        return false;
    }

    public static void register(Context context, String appKey, String appSecret, ICallBackResultService callback) {
    }
}
