package com.fentavik.common.call

import android.app.Activity
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo

/** Opens a chat from a call page through the call session, which keeps the call going. */
object CallChatNavigation {
    interface Handler {
        fun openChat(activity: Activity, chatInfo: ChatInfo)
    }

    private var handler: Handler? = null

    @JvmStatic
    fun register(handler: Handler) {
        this.handler = handler
    }

    @JvmStatic
    fun openChat(activity: Activity, chatInfo: ChatInfo) {
        handler?.openChat(activity, chatInfo)
    }
}
