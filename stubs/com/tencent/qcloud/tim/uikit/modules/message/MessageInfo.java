// Stand-in for TUIKit's MessageInfo (com.tencent.qcloud.tim.uikit.modules.message): an item of the
// message list, made from an IM message by MessageInfoUtil or by a registered chat controller.
package com.tencent.qcloud.tim.uikit.modules.message;

import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.qcloud.tim.uikit.base.IBaseInfo;

public class MessageInfo implements IBaseInfo {
    public static final int MSG_TYPE_TEXT = 0;
    public static final int MSG_TYPE_IMAGE = 32;
    public static final int MSG_TYPE_CUSTOM = 128;

    private String id;
    private String fromUser;
    private boolean self;
    private long msgTime;
    private int msgType;
    private Object extra;
    private transient V2TIMMessage timMessage;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFromUser() {
        return fromUser;
    }

    public void setFromUser(String fromUser) {
        this.fromUser = fromUser;
    }

    public boolean isSelf() {
        return self;
    }

    public void setSelf(boolean self) {
        this.self = self;
    }

    /** Seconds. */
    public long getMsgTime() {
        return msgTime;
    }

    public void setMsgTime(long msgTime) {
        this.msgTime = msgTime;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    /** What the list shows for the item, e.g. its text. */
    public Object getExtra() {
        return extra;
    }

    public void setExtra(Object extra) {
        this.extra = extra;
    }

    public V2TIMMessage getTimMessage() {
        return timMessage;
    }

    public void setTimMessage(V2TIMMessage timMessage) {
        this.timMessage = timMessage;
    }

    /** Kept on the IM message's local int, so it lasts as long as the message. */
    public int getCustomInt() {
        return timMessage == null ? 0 : timMessage.getLocalCustomInt();
    }

    public void setCustomInt(int value) {
        if (timMessage != null) timMessage.setLocalCustomInt(value);
    }

    public boolean isFailed() {
        return timMessage != null && timMessage.getStatus() == V2TIMMessage.V2TIM_MSG_STATUS_SEND_FAIL;
    }
}
