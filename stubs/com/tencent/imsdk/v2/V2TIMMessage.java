// Stand-in for the Tencent IM SDK's V2TIMMessage (com.tencent.imsdk.v2). One object is both the
// sender's and the receiver's copy in the in-memory service (see V2TIMManager), so isSelf,
// getUserID and isRead are answered for the account that is logged in.
package com.tencent.imsdk.v2;

public class V2TIMMessage {
    public static final int V2TIM_ELEM_TYPE_NONE = 0;
    public static final int V2TIM_ELEM_TYPE_TEXT = 1;
    public static final int V2TIM_ELEM_TYPE_CUSTOM = 2;
    public static final int V2TIM_ELEM_TYPE_IMAGE = 3;
    public static final int V2TIM_ELEM_TYPE_SOUND = 4;
    public static final int V2TIM_ELEM_TYPE_VIDEO = 5;
    public static final int V2TIM_ELEM_TYPE_FILE = 6;
    public static final int V2TIM_ELEM_TYPE_FACE = 8;

    public static final int V2TIM_MSG_STATUS_SENDING = 1;
    public static final int V2TIM_MSG_STATUS_SEND_SUCC = 2;
    public static final int V2TIM_MSG_STATUS_SEND_FAIL = 3;
    public static final int V2TIM_MSG_STATUS_HAS_DELETED = 4;

    public static final int V2TIM_PRIORITY_DEFAULT = 0;

    String msgID = "";
    String sender;
    String receiver;
    long timestamp;
    int status = V2TIM_MSG_STATUS_SENDING;
    boolean readByReceiver;
    boolean onlineOnly;
    V2TIMOfflinePushInfo offlinePushInfo;
    String nickName;
    String faceUrl;
    private final int elemType;
    private final V2TIMTextElem textElem;
    private final V2TIMCustomElem customElem;
    private final V2TIMImageElem imageElem;
    private boolean excludedFromUnreadCount;
    private boolean excludedFromLastMessage;
    private String localCustomData;
    private int localCustomInt;

    V2TIMMessage(int elemType, V2TIMTextElem text, V2TIMCustomElem custom, V2TIMImageElem image) {
        this.elemType = elemType;
        this.textElem = text;
        this.customElem = custom;
        this.imageElem = image;
    }

    public String getMsgID() {
        return msgID;
    }

    /** Seconds, as the SDK gives it. */
    public long getTimestamp() {
        return timestamp;
    }

    public String getSender() {
        return sender;
    }

    /** The other side of the one-to-one conversation, seen from the logged-in account. */
    public String getUserID() {
        String me = V2TIMManager.getInstance().getLoginUser();
        return me.equals(sender) ? receiver : sender;
    }

    /** Groups are not kept by this stand-in. */
    public String getGroupID() {
        return null;
    }

    public boolean isSelf() {
        String me = V2TIMManager.getInstance().getLoginUser();
        return sender == null || me.equals(sender);
    }

    public boolean isRead() {
        return isSelf() || readByReceiver;
    }

    public int getStatus() {
        return status;
    }

    public int getElemType() {
        return elemType;
    }

    public V2TIMTextElem getTextElem() {
        return textElem;
    }

    public V2TIMCustomElem getCustomElem() {
        return customElem;
    }

    public V2TIMImageElem getImageElem() {
        return imageElem;
    }

    public String getNickName() {
        return nickName;
    }

    public String getFaceUrl() {
        return faceUrl;
    }

    /** The remark the logged-in account gave the sender; friends' remarks aren't kept, so none. */
    public String getFriendRemark() {
        return null;
    }

    /** No content moderation runs here, so nothing is flagged. */
    public boolean hasRiskContent() {
        return false;
    }

    public V2TIMOfflinePushInfo getOfflinePushInfo() {
        return offlinePushInfo;
    }

    public boolean isExcludedFromUnreadCount() {
        return excludedFromUnreadCount;
    }

    public void setExcludedFromUnreadCount(boolean excluded) {
        this.excludedFromUnreadCount = excluded;
    }

    public boolean isExcludedFromLastMessage() {
        return excludedFromLastMessage;
    }

    public void setExcludedFromLastMessage(boolean excluded) {
        this.excludedFromLastMessage = excluded;
    }

    public String getLocalCustomData() {
        return localCustomData;
    }

    public void setLocalCustomData(String data) {
        this.localCustomData = data;
    }

    public int getLocalCustomInt() {
        return localCustomInt;
    }

    public void setLocalCustomInt(int value) {
        this.localCustomInt = value;
    }
}
