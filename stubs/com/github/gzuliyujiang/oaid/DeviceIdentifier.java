// Stand-in for the Android_CN_OAID library (com.github.gzuliyujiang.oaid, JitPack only, not served).
// Registering prepares the vendors' advertising-id (OAID) lookup; no vendor OAID provider exists on
// this host, so there is nothing to prepare.
package com.github.gzuliyujiang.oaid;

import android.app.Application;

public class DeviceIdentifier {
    public static void register(Application application) {
    }
}
