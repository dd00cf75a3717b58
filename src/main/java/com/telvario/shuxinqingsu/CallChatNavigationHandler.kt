package com.telvario.shuxinqingsu

import android.app.Activity
import com.alibaba.android.arouter.launcher.ARouter
import com.fentavik.common.call.CallChatNavigation
import com.fentavik.message.ui.call.CallSessionController
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo

/**
 * Opens a chat from a call page: the call is minimised first, so it goes on in the floating
 * window while the chat is open.
 */
class CallChatNavigationHandler(
    private val controller: CallSessionController
) : CallChatNavigation.Handler {
    override fun openChat(activity: Activity, chatInfo: ChatInfo) {
        controller.minimizeExplicit(activity)
        ARouter.getInstance().build("/message/ChatActivity")
            .withSerializable("chatInfo", chatInfo)
            .navigation(activity.applicationContext)
    }
}
