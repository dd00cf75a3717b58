// Stand-in for Xiaomi MiPush's client (com.xiaomi.mipush.sdk, vendor jar, not served). The
// registration is taken; no MiPush service runs here, so no register result (and no token) follows.
package com.xiaomi.mipush.sdk;

import android.content.Context;

public class MiPushClient {
    public static void registerPush(Context context, String appId, String appKey) {
    }
}
