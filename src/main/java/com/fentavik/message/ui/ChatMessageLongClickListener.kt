/*
 * Routes chat-list gestures. A long press opens the item popup menu for the activity's role.
 * Tapping another user's avatar opens that user's PersonalDetailsActivity through ARouter, and
 * taps on the message layout do nothing.
 */
package com.fentavik.message.ui

import android.view.View

import com.alibaba.android.arouter.launcher.ARouter
import com.fentavik.common.support.loginInfo
import com.tencent.qcloud.tim.uikit.modules.chat.ChatLayout
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.MessageLayout
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo

class ChatMessageLongClickListener(private val chatLayout: ChatLayout,
                               private val activity: ChatActivity
) :
    MessageLayout.OnItemLongClickListener {
    override fun onMessageLongClick(view: View, position: Int, messageInfo: MessageInfo) {
        // Passes position - 1, so the popup menu gets an index one lower than the position this
        // listener receives.
        chatLayout.messageLayout.showItemPopMenu(activity.role, position - 1, messageInfo, view)
    }

    override fun onUserIconClick(view: View, position: Int, messageInfo: MessageInfo) {
        //点击自己的头像不跳转
        if (loginInfo.userId.toString() == messageInfo.fromUser) {
            return
        }
        // Sender "101" gets no profile navigation, and any other sender id must parse as an Int
        // for withInt.
        if (messageInfo.fromUser != "101") {
            ARouter.getInstance()
                .build("/home/PersonalDetailsActivity")
                .withInt("userId", messageInfo.fromUser.toInt())
                .navigation()
        }
    }

    override fun onMessageLayoutClick(view: View, position: Int, messageInfo: MessageInfo) {

    }
}
