// Stand-in for the TRTC calling module's TRTCAVCallListener (com.tencent.liteav.model), as the
// project's modified module reports call events. Every event has an empty default.
package com.tencent.liteav.model;

import com.tencent.qcloud.tuikit.TUICommonDefine;

import java.util.List;
import java.util.Map;

public interface TRTCAVCallListener {
    default void onError(int code, String msg) {
    }

    default void onInvited(String sponsor, List<String> userIdList, boolean isFromGroup, int callType) {
    }

    default void onGroupCallInviteeListUpdate(List<String> userIdList) {
    }

    default void onUserEnter(String userId) {
    }

    default void onUserLeave(String userId) {
    }

    default void onReject(String userId) {
    }

    default void onRejectForInsufficientBalance(String userId) {
    }

    default void onNoResp(String userId) {
    }

    default void onLineBusy(String userId) {
    }

    default void onCallingCancel() {
    }

    default void onCallingTimeout() {
    }

    default void onCallEnd() {
    }

    default void onExitRoom() {
    }

    default void onEnterRoomResult(boolean success, int errorCode) {
    }

    /** 1 connecting, 2 connected, 3 local network trouble, 4 peer network trouble, 5 lost. */
    default void onCallConnectionStateChanged(int state, String userId) {
    }

    default void onUserVideoAvailable(String userId, boolean isVideoAvailable) {
    }

    default void onUserAudioAvailable(String userId, boolean isVideoAvailable) {
    }

    default void onUserVoiceVolume(Map<String, Integer> volumeMap) {
    }

    default void onUserNetworkQualityChanged(List<TUICommonDefine.NetworkQualityInfo> networkQualityList) {
    }

    default void onInviteeAccepted(String inviteID, String invitee, String data) {
    }

    default void onRecvCustomCmdMsg(String userId, int cmdID, int seq, byte[] message) {
    }
}
