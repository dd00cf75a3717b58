// Stand-in for TUIKit's ChatInfo (com.tencent.qcloud.tim.uikit.modules.chat.base): which chat a
// chat page shows. type 1 is one-to-one, 2 a group; id is the peer's user id.
package com.tencent.qcloud.tim.uikit.modules.chat.base;

import java.io.Serializable;

public class ChatInfo implements Serializable {
    private String id;
    private int type = 1;
    private String chatName;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getChatName() {
        return chatName;
    }

    public void setChatName(String chatName) {
        this.chatName = chatName;
    }
}
