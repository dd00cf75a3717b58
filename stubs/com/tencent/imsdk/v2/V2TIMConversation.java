// Stand-in for the Tencent IM SDK's V2TIMConversation (com.tencent.imsdk.v2): a one-to-one
// conversation of the logged-in account, read off the in-memory service when it is handed out.
package com.tencent.imsdk.v2;

public class V2TIMConversation {
    public static final int V2TIM_C2C = 1;
    public static final int V2TIM_GROUP = 2;

    private final String userID;
    private final String showName;
    private final int unreadCount;
    private final V2TIMMessage lastMessage;

    V2TIMConversation(String userID, String showName, int unreadCount, V2TIMMessage lastMessage) {
        this.userID = userID;
        this.showName = showName;
        this.unreadCount = unreadCount;
        this.lastMessage = lastMessage;
    }

    public String getConversationID() {
        return "c2c_" + userID;
    }

    public int getType() {
        return V2TIM_C2C;
    }

    public String getUserID() {
        return userID;
    }

    public String getGroupID() {
        return null;
    }

    public String getShowName() {
        return showName;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    /** Receive option 0: messages are received and notified (no other option is set here). */
    public int getRecvOpt() {
        return 0;
    }

    public V2TIMMessage getLastMessage() {
        return lastMessage;
    }
}
