// Stand-in for the Tencent IM SDK's V2TIMSignalingInfo (com.tencent.imsdk.v2). The stand-in's
// messages never carry signaling, so V2TIMSignalingManager hands none out.
package com.tencent.imsdk.v2;

public class V2TIMSignalingInfo {
    private String inviteID;

    public String getInviteID() {
        return inviteID;
    }
}
