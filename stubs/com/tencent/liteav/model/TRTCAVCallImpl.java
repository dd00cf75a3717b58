// Stand-in for the TRTC calling module's TRTCAVCallImpl (com.tencent.liteav.model), whose engine
// needs LiteAVSDK's native libraries and Tencent's servers. It keeps one call's state, takes the
// local actions (dial, accept, reject, hang up, camera, mic, speaker) and reports the listener
// events the call screens wait for, on the main looper. No audio or video runs. An ended call is
// recorded in the chat with a call-time message, as the calling component does.
//
// The other side of a call is played through the static peer* entry points, the way the IM
// signaling would report it: peerInvite(...) makes a call arrive, peerAccept(), peerReject() and
// peerHangup() answer or end the current one.
package com.tencent.liteav.model;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMMessageManager;
import com.tencent.imsdk.v2.V2TIMSendCallback;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.trtc.TRTCCloud;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class TRTCAVCallImpl implements ITRTCAVCall {
    /** How long an invite rings before it times out. */
    static final long INVITE_TIMEOUT_MS = 30_000L;

    private static final int IDLE = 0;
    private static final int DIALING = 1;
    private static final int RINGING = 2;
    private static final int CONNECTED = 3;

    private static TRTCAVCallImpl instance;

    public int mSweetCardCount;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<TRTCAVCallListener> listeners = new CopyOnWriteArrayList<>();
    private final TRTCCloud trtcCloud = new TRTCCloud();
    private final Random random = new Random();
    private String selfUserId = "";
    private int phase = IDLE;
    private String callId = "";
    private int roomId;
    private String peerId = "";
    private int mediaType;
    private boolean outgoing;
    private boolean replacement;
    private long inviteDeadline;
    private int connectionState;
    private long connectedAt;
    private int outgoingCallStartResult;
    private int outgoingReplacementResult;
    private boolean waitingLastActivityFinished;
    private Runnable inviteTimeout;

    /**
     * The context is ignored in this stub; the module's own TRTCAVCallImpl keeps it to set up its
     * TRTCCloud.
     */
    public static synchronized ITRTCAVCall sharedInstance(Context context) {
        if (instance == null) instance = new TRTCAVCallImpl();
        return instance;
    }

    private static TRTCAVCallImpl core() {
        return (TRTCAVCallImpl) sharedInstance(null);
    }

    /** The local user of later calls; TUIKitImpl sets it on IM login and clears it on logout. */
    public void login(String userId) {
        selfUserId = userId == null ? "" : userId;
    }

    public void logout() {
        hangup();
        selfUserId = "";
    }

    public void setWaitingLastActivityFinished(boolean waiting) {
        waitingLastActivityFinished = waiting;
    }

    public boolean isWaitingLastActivityFinished() {
        return waitingLastActivityFinished;
    }

    // ---- the other side of the call ----

    /** Another user calls the local user; returns the invite id, or "" when the line is busy. */
    public static String peerInvite(String sponsorUserId, int callType) {
        TRTCAVCallImpl core = core();
        if (core.phase != IDLE || TextUtils.isEmpty(core.selfUserId)) return "";
        core.begin(sponsorUserId, callType, false, RINGING);
        core.reportInvite();
        return core.callId;
    }

    /** The called user accepts the local user's outgoing call and enters the room. */
    public static void peerAccept() {
        TRTCAVCallImpl core = core();
        if (core.phase != DIALING) return;
        core.phase = CONNECTED;
        if (core.replacement) core.outgoingReplacementResult = 2;
        String id = core.callId;
        String peer = core.peerId;
        core.emit(l -> l.onInviteeAccepted(id, peer, ""));
        core.connect();
    }

    /** The called user rejects the local user's outgoing call. */
    public static void peerReject() {
        TRTCAVCallImpl core = core();
        if (core.phase != DIALING) return;
        String peer = core.peerId;
        core.end();
        core.emit(l -> l.onReject(peer));
        core.emit(TRTCAVCallListener::onCallEnd);
    }

    /** The other user ends the call: cancels an invite, or leaves a connected call. */
    public static void peerHangup() {
        TRTCAVCallImpl core = core();
        int was = core.phase;
        String peer = core.peerId;
        if (was == IDLE) return;
        core.end();
        if (was == RINGING) {
            core.emit(TRTCAVCallListener::onCallingCancel);
        } else if (was == DIALING) {
            core.emit(l -> l.onReject(peer));
            core.emit(TRTCAVCallListener::onCallEnd);
        } else {
            core.emit(l -> l.onUserLeave(peer));
            core.emit(TRTCAVCallListener::onCallEnd);
        }
    }

    // ---- local actions ----

    @Override
    public void addListener(TRTCAVCallListener listener) {
        if (listener != null && !listeners.contains(listener)) listeners.add(listener);
    }

    @Override
    public void removeListener(TRTCAVCallListener listener) {
        listeners.remove(listener);
    }

    @Override
    public int call(String userId, int type, String dialRequestId, long epoch) {
        outgoingCallStartResult = startOutgoing(userId, type, false);
        return outgoingCallStartResult;
    }

    @Override
    public int replacePendingOutgoingCall(String userId, int type, String dialRequestId) {
        if (phase == DIALING && replacement) end();
        int result = startOutgoing(userId, type, true);
        if (result == 0) outgoingReplacementResult = 1;
        return result;
    }

    private int startOutgoing(String userId, int type, boolean replacing) {
        if (TextUtils.isEmpty(selfUserId)) return 3;
        if (phase == RINGING) return 1;
        if (phase != IDLE) return 2;
        begin(userId, type, true, DIALING);
        replacement = replacing;
        trtcCloud.setInRoom(true);
        emit(l -> l.onEnterRoomResult(true, 0));
        return 0;
    }

    @Override
    public boolean accept(String inviteId) {
        if (phase != RINGING || !callId.equals(inviteId) || SystemClock.elapsedRealtime() >= inviteDeadline) {
            return false;
        }
        phase = CONNECTED;
        trtcCloud.setInRoom(true);
        emit(l -> l.onEnterRoomResult(true, 0));
        connect();
        return true;
    }

    @Override
    public boolean reject(String inviteId) {
        if (phase != RINGING || !callId.equals(inviteId)) return false;
        end();
        return true;
    }

    @Override
    public void rejectForUnavailableUi(String inviteId) {
        reject(inviteId);
    }

    @Override
    public void hangup() {
        if (phase == IDLE) return;
        if (phase == RINGING) {
            end();
            return;
        }
        end();
        emit(TRTCAVCallListener::onCallEnd);
    }

    @Override
    public void hangup(String inviteId) {
        if (callId.equals(inviteId)) hangup();
    }

    @Override
    public void destroy() {
        hangup();
        listeners.clear();
    }

    @Override
    public String getCallId() {
        return callId;
    }

    @Override
    public int getRoomId() {
        return roomId;
    }

    @Override
    public boolean isCurrentCall(String inviteId) {
        return phase != IDLE && !TextUtils.isEmpty(inviteId) && callId.equals(inviteId);
    }

    @Override
    public boolean isCurrentIncomingCall(String inviteId, int roomId, String userId) {
        return isCurrentCall(inviteId) && !outgoing && this.roomId == roomId && peerId.equals(userId);
    }

    @Override
    public boolean isCurrentCallForUi(String inviteId, int roomId, String peerId, int mediaType, boolean isOutgoing) {
        return isCurrentCall(inviteId) && (roomId == 0 || this.roomId == roomId)
                && this.peerId.equals(peerId) && this.mediaType == mediaType && outgoing == isOutgoing;
    }

    @Override
    public boolean isExpectedRemoteUser(String userId) {
        return phase != IDLE && peerId.equals(userId);
    }

    @Override
    public boolean hasPendingIncomingCall() {
        return phase == RINGING && SystemClock.elapsedRealtime() < inviteDeadline;
    }

    @Override
    public int getOutgoingCallStartResult() {
        return outgoingCallStartResult;
    }

    @Override
    public int getOutgoingReplacementResult() {
        return outgoingReplacementResult;
    }

    @Override
    public long getIncomingInviteRemainingMillis(String inviteId) {
        if (phase != RINGING || !callId.equals(inviteId)) return 0L;
        return Math.max(0L, inviteDeadline - SystemClock.elapsedRealtime());
    }

    @Override
    public void expireIncomingCallLocally(String inviteId) {
        if (phase == RINGING && callId.equals(inviteId)) {
            end();
            emit(TRTCAVCallListener::onCallingTimeout);
        }
    }

    @Override
    public int getCallConnectionState() {
        return connectionState;
    }

    @Override
    public long getCallConnectedElapsedRealtime() {
        return connectedAt;
    }

    /**
     * The body is empty in this stub, while the module mutes or unmutes the local microphone
     * through TRTCCloud.muteLocalAudio.
     */
    @Override
    public void setMicMute(boolean isMute) {
    }

    /**
     * The body is empty in this stub, while the module routes call audio to the speaker or the
     * earpiece through TRTCCloud.setAudioRoute.
     */
    @Override
    public void setHandsFree(boolean isHandsFree) {
    }

    /**
     * The body is empty in this stub, while the module starts the local camera preview in the
     * given view through TRTCCloud.startLocalPreview.
     */
    @Override
    public void openCamera(boolean isFrontCamera, TXCloudVideoView txCloudVideoView) {
    }

    /**
     * The body is empty in this stub, while the module stops the local camera preview through
     * TRTCCloud.stopLocalPreview.
     */
    @Override
    public void closeCamera() {
    }

    @Override
    public void closeCameraForCall(String inviteId) {
    }

    /**
     * The body is empty in this stub, while the module switches between the front and back camera
     * through the TRTC engine.
     */
    @Override
    public void switchCamera(boolean isFrontCamera) {
    }

    /**
     * The body is empty in this stub, while the module starts drawing the user's video in the
     * given view through TRTCCloud.startRemoteView.
     */
    @Override
    public void startRemoteView(String userId, TXCloudVideoView txCloudVideoView) {
    }

    /**
     * The body is empty in this stub, while the module stops drawing that user's video through
     * TRTCCloud.stopRemoteView.
     */
    @Override
    public void stopRemoteView(String userId) {
    }

    /** The peer's video is on in a connected video call. */
    @Override
    public boolean isRemoteVideoAvailable(String userId) {
        return phase == CONNECTED && mediaType == TYPE_VIDEO_CALL && peerId.equals(userId);
    }

    @Override
    public void setLocalCoverVideo(String url) {
    }

    @Override
    public TRTCCloud getTRTCCloud() {
        return trtcCloud;
    }

    // ---- state ----

    /** Reports the pending invite to the listeners again (see AVCallManager). */
    public void reportInvite() {
        String sponsor = peerId;
        int type = mediaType;
        List<String> invitees = Collections.singletonList(selfUserId);
        emit(l -> l.onInvited(sponsor, invitees, false, type));
    }

    private void begin(String peer, int type, boolean isOutgoing, int newPhase) {
        phase = newPhase;
        callId = UUID.randomUUID().toString();
        roomId = 1 + random.nextInt(Integer.MAX_VALUE - 1);
        peerId = peer == null ? "" : peer;
        mediaType = type;
        outgoing = isOutgoing;
        replacement = false;
        connectionState = 0;
        connectedAt = 0L;
        inviteDeadline = SystemClock.elapsedRealtime() + INVITE_TIMEOUT_MS;
        String id = callId;
        inviteTimeout = () -> {
            if (!callId.equals(id)) return;
            if (phase == DIALING) {
                String p = peerId;
                end();
                emit(l -> l.onNoResp(p));
                emit(TRTCAVCallListener::onCallEnd);
            } else if (phase == RINGING) {
                end();
                emit(TRTCAVCallListener::onCallingTimeout);
            }
        };
        main.postDelayed(inviteTimeout, INVITE_TIMEOUT_MS);
    }

    private void connect() {
        main.removeCallbacks(inviteTimeout);
        String peer = peerId;
        boolean video = mediaType == TYPE_VIDEO_CALL;
        connectionState = 2;
        connectedAt = SystemClock.elapsedRealtime();
        emit(l -> l.onUserEnter(peer));
        emit(l -> l.onUserAudioAvailable(peer, true));
        if (video) emit(l -> l.onUserVideoAvailable(peer, true));
        emit(l -> l.onCallConnectionStateChanged(2, peer));
    }

    private void end() {
        main.removeCallbacks(inviteTimeout);
        if (phase == CONNECTED && connectedAt > 0L) reportCallTime();
        phase = IDLE;
        callId = "";
        peerId = "";
        roomId = 0;
        connectionState = 0;
        connectedAt = 0L;
        trtcCloud.setInRoom(false);
        if (outgoingReplacementResult == 1) outgoingReplacementResult = 0;
    }

    /**
     * The calling component records an ended call in the chat: a custom "call_time_message" with
     * the call's type and length in seconds, sent to the peer.
     */
    private void reportCallTime() {
        long seconds = (SystemClock.elapsedRealtime() - connectedAt) / 1000L;
        String data = "{\"businessID\":\"call_time_message\",\"callType\":" + mediaType + ",\"callTime\":" + seconds + "}";
        V2TIMMessageManager manager = V2TIMManager.getMessageManager();
        V2TIMMessage message = manager.createCustomMessage(data.getBytes(StandardCharsets.UTF_8), "[通话]", null);
        manager.sendMessage(message, peerId, null, V2TIMMessage.V2TIM_PRIORITY_DEFAULT, false, null,
                new V2TIMSendCallback<V2TIMMessage>() {
                    @Override
                    public void onProgress(int progress) {
                    }

                    @Override
                    public void onSuccess(V2TIMMessage sent) {
                    }

                    @Override
                    public void onError(int code, String desc) {
                    }
                });
    }

    private interface Event {
        void send(TRTCAVCallListener listener);
    }

    private void emit(Event event) {
        main.post(() -> {
            for (TRTCAVCallListener listener : listeners) {
                event.send(listener);
            }
        });
    }
}
