// Stand-in for Huawei HMS Push's switch (com.huawei.hms.push, not served): the call is taken; there is
// no HMS Core here to turn push on in.
package com.huawei.hms.push;

import android.content.Context;

public class HmsMessaging {
    private static final HmsMessaging INSTANCE = new HmsMessaging();

    public static HmsMessaging getInstance(Context context) {
        return INSTANCE;
    }

    public void turnOnPush() {
    }
}
