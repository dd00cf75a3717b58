package com.fentavik.common.bean;

import com.tencent.liteav.login.UserModel;

import java.io.Serializable;

/**
 * An incoming call invitation: who calls, the invitation and room ids, and callType (1 audio, 2
 * video). roomInfo is the room looked up for it, when that lookup matched.
 */
public class AVCallBean implements Serializable {
    private UserModel userModel;
    private String inviteId = "";
    private int roomID;
    private int callType;
    private RoomInfoBean roomInfo;

    public AVCallBean() {
    }

    public AVCallBean(UserModel userModel, String inviteId, int roomID, int callType) {
        this.userModel = userModel;
        this.inviteId = inviteId;
        this.roomID = roomID;
        this.callType = callType;
    }

    public UserModel getUserModel() {
        return userModel;
    }

    public String getInviteId() {
        return inviteId;
    }

    public int getRoomID() {
        return roomID;
    }

    public int getCallType() {
        return callType;
    }

    public RoomInfoBean getRoomInfo() {
        return roomInfo;
    }

    public void setRoomInfo(RoomInfoBean roomInfo) {
        this.roomInfo = roomInfo;
    }
}
