// Stand-in for the Tencent IM SDK's V2TIMSignalingManager (com.tencent.imsdk.v2). Calls don't go
// through IM signaling here (see com.tencent.liteav.model.TRTCAVCallImpl), so no message is one.
package com.tencent.imsdk.v2;

public class V2TIMSignalingManager {
    V2TIMSignalingManager() {
    }

    public V2TIMSignalingInfo getSignalingInfo(V2TIMMessage msg) {
        return null;
    }
}
