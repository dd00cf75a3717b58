// Stand-in for TUIKit's TUIConversationControllerListener (com.tencent.qcloud.tim.uikit.base): the
// text a controller's item shows as a conversation's last message.
package com.tencent.qcloud.tim.uikit.base;

public interface TUIConversationControllerListener {
    /** Null when the item isn't this controller's. */
    CharSequence getConversationDisplayString(IBaseInfo baseInfo);
}
