// Stand-in for the TRTC calling module's AVCallManager (com.tencent.liteav), with the project's
// repostPendingIncomingCall: an invite still ringing is reported again, e.g. when the app comes
// back to the foreground.
package com.tencent.liteav;

import com.tencent.liteav.model.TRTCAVCallImpl;

public class AVCallManager {
    private static final AVCallManager INSTANCE = new AVCallManager();

    public static AVCallManager getInstance() {
        return INSTANCE;
    }

    public void repostPendingIncomingCall() {
        TRTCAVCallImpl call = (TRTCAVCallImpl) TRTCAVCallImpl.sharedInstance(null);
        if (call.hasPendingIncomingCall()) call.reportInvite();
    }
}
