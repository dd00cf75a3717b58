// Stand-in for LiteAVSDK's TRTCCloud (com.tencent.trtc): the engine of a call room. No audio or
// video runs on the JVM host; custom commands are accepted while a call is connected.
package com.tencent.trtc;

import com.tencent.liteav.beauty.TXBeautyManager;

public class TRTCCloud {
    private final TXBeautyManager beautyManager = new TXBeautyManager();
    private boolean inRoom;

    public TXBeautyManager getBeautyManager() {
        return beautyManager;
    }

    /** Sets whether the local user is in a room, which custom commands need. */
    public void setInRoom(boolean inRoom) {
        this.inRoom = inRoom;
    }

    public boolean sendCustomCmdMsg(int cmdID, byte[] data, boolean reliable, boolean ordered) {
        return inRoom && data != null;
    }
}
