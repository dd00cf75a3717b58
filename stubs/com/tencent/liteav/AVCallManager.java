// Stand-in for the TRTC calling module's AVCallManager (com.tencent.liteav), which hands incoming
// calls to the app. An invite the calling core reports (onInvited) goes, with the caller's profile,
// to the app's IncomingCallHandler while it is still ringing; repostPendingIncomingCall (the
// project's) hands a pending one over again, e.g. when the app comes back to the foreground.
package com.tencent.liteav;

import com.tencent.liteav.login.ProfileManager;
import com.tencent.liteav.login.UserModel;
import com.tencent.liteav.model.ITRTCAVCall;
import com.tencent.liteav.model.TRTCAVCallImpl;
import com.tencent.liteav.model.TRTCAVCallListener;

import java.util.List;

public class AVCallManager {
    private static AVCallManager instance;
    private IncomingCallHandler handler;

    public interface IncomingCallHandler {
        /** Returns whether the app shows the call. */
        boolean onIncomingCall(UserModel sponsor, String inviteId, int roomId, int callType);
    }

    private AVCallManager() {
        core().addListener(new TRTCAVCallListener() {
            @Override
            public void onInvited(String sponsor, List<String> userIdList, boolean isFromGroup, int callType) {
                post(sponsor, callType);
            }
        });
    }

    public static synchronized AVCallManager getInstance() {
        if (instance == null) instance = new AVCallManager();
        return instance;
    }

    public void setIncomingCallHandler(IncomingCallHandler handler) {
        this.handler = handler;
    }

    public void repostPendingIncomingCall() {
        TRTCAVCallImpl call = (TRTCAVCallImpl) core();
        if (call.hasPendingIncomingCall()) call.reportInvite();
    }

    private static ITRTCAVCall core() {
        return TRTCAVCallImpl.sharedInstance(null);
    }

    private void post(String sponsor, int callType) {
        ITRTCAVCall call = core();
        String inviteId = call.getCallId();
        int roomId = call.getRoomId();
        ProfileManager.getInstance().getUserInfoByUserId(sponsor, new ProfileManager.GetUserInfoCallback() {
            @Override
            public void onSuccess(UserModel model) {
                hand(model, inviteId, roomId, callType);
            }

            @Override
            public void onFailed(int code, String msg) {
                UserModel model = new UserModel();
                model.userId = sponsor;
                hand(model, inviteId, roomId, callType);
            }
        });
    }

    private void hand(UserModel sponsor, String inviteId, int roomId, int callType) {
        if (handler != null && core().isCurrentIncomingCall(inviteId, roomId, sponsor.userId)) {
            handler.onIncomingCall(sponsor, inviteId, roomId, callType);
        }
    }
}
