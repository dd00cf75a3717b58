// Stand-in for vivo Push's client (com.vivo.push, vendor jar, not served). The calls are taken; no vivo
// push service runs here, so turning push on reports the device as unsupported and there is no regId.
package com.vivo.push;

import android.content.Context;

public class PushClient {
    /** The stand-in's state for a device that does not support vivo push (0 would be success). */
    private static final int NOT_SUPPORTED = -1;
    private static final PushClient INSTANCE = new PushClient();

    public static PushClient getInstance(Context context) {
        return INSTANCE;
    }

    public void initialize() {
    }

    public void turnOnPush(IPushActionListener listener) {
        listener.onStateChanged(NOT_SUPPORTED);
    }

    public String getRegId() {
        return null;
    }
}
