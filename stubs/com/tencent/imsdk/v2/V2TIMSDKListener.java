// Stand-in for the Tencent IM SDK's V2TIMSDKListener (com.tencent.imsdk.v2): the connection and
// session events of the SDK. The stand-in has no network, so only onKickedOffline is ever raised
// (V2TIMManager.kickOffline).
package com.tencent.imsdk.v2;

public abstract class V2TIMSDKListener {
    public void onConnectSuccess() {
    }

    public void onKickedOffline() {
    }

    public void onUserSigExpired() {
    }
}
