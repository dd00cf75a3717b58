// Stand-in for a Xiaomi MiPush message (com.xiaomi.mipush.sdk, vendor jar, not served): its extra
// key-value pairs.
package com.xiaomi.mipush.sdk;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class MiPushMessage implements Serializable {
    private final HashMap<String, String> extra = new HashMap<>();

    public Map<String, String> getExtra() {
        return extra;
    }
}
