// Stand-in for TUIKit's ConversationManagerKit (com.tencent.qcloud.tim.uikit.modules.conversation):
// keeps the logged-in account's unread total as the IM stand-in reports it.
package com.tencent.qcloud.tim.uikit.modules.conversation;

import com.tencent.imsdk.v2.V2TIMConversationListener;
import com.tencent.imsdk.v2.V2TIMManager;

public class ConversationManagerKit {
    private static ConversationManagerKit instance;
    private int unreadTotal;

    private ConversationManagerKit() {
        V2TIMManager.getConversationManager().addConversationListener(new V2TIMConversationListener() {
            @Override
            public void onTotalUnreadMessageCountChanged(long totalUnreadCount) {
                unreadTotal = (int) totalUnreadCount;
            }
        });
    }

    public static synchronized ConversationManagerKit getInstance() {
        if (instance == null) instance = new ConversationManagerKit();
        return instance;
    }

    public int getUnreadTotal() {
        return unreadTotal;
    }
}
