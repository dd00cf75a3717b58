// Stand-in for TUIKit's ConversationInfo (com.tencent.qcloud.tim.uikit.modules.conversation.base):
// id is the IM conversation id ("c2c_" + the peer's user id).
package com.tencent.qcloud.tim.uikit.modules.conversation.base;

import java.io.Serializable;

public class ConversationInfo implements Serializable {
    private String id;
    private boolean group;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public boolean isGroup() {
        return group;
    }

    public void setGroup(boolean group) {
        this.group = group;
    }
}
