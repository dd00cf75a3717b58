// Stand-in for the TRTC calling module's ITRTCAVCall (com.tencent.liteav.model), with the members
// the project's modified module added. See TRTCAVCallImpl.
package com.tencent.liteav.model;

import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.trtc.TRTCCloud;

public interface ITRTCAVCall {
    int TYPE_AUDIO_CALL = 1;
    int TYPE_VIDEO_CALL = 2;

    void addListener(TRTCAVCallListener listener);

    void removeListener(TRTCAVCallListener listener);

    /** 0 started, 1 an incoming call is pending, 2 another call is active, 3 not logged in. */
    int call(String userId, int type, String dialRequestId, long epoch);

    /** Places a call for a quick match in place of a pending outgoing one; same codes as call. */
    int replacePendingOutgoingCall(String userId, int type, String dialRequestId);

    boolean accept(String inviteId);

    boolean reject(String inviteId);

    void rejectForUnavailableUi(String inviteId);

    void hangup();

    void hangup(String inviteId);

    void destroy();

    String getCallId();

    int getRoomId();

    boolean isCurrentCall(String inviteId);

    boolean isCurrentIncomingCall(String inviteId, int roomId, String userId);

    boolean isCurrentCallForUi(String inviteId, int roomId, String peerId, int mediaType, boolean isOutgoing);

    boolean isExpectedRemoteUser(String userId);

    boolean hasPendingIncomingCall();

    int getOutgoingCallStartResult();

    /** 1 while the replacing call rings, 2 once the peer accepted it, else 0. */
    int getOutgoingReplacementResult();

    long getIncomingInviteRemainingMillis(String inviteId);

    void expireIncomingCallLocally(String inviteId);

    int getCallConnectionState();

    long getCallConnectedElapsedRealtime();

    void setMicMute(boolean isMute);

    void setHandsFree(boolean isHandsFree);

    void openCamera(boolean isFrontCamera, TXCloudVideoView txCloudVideoView);

    void closeCamera();

    void closeCameraForCall(String inviteId);

    void switchCamera(boolean isFrontCamera);

    void startRemoteView(String userId, TXCloudVideoView txCloudVideoView);

    void stopRemoteView(String userId);

    boolean isRemoteVideoAvailable(String userId);

    void setLocalCoverVideo(String url);

    TRTCCloud getTRTCCloud();
}
