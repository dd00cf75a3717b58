package com.fentavik.message

import android.os.Looper
import android.view.View
import com.fentavik.common.network.ApiServerRule
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.imsdk.v2.V2TIMValueCallback
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.MessageLayout
import org.robolectric.Shadows.shadowOf

/** A woman, 小雨, registered on the API server replacement: the other side of a chat or a call. Answers her userId. */
fun ApiServerRule.createPeer(): String =
    server.store.createUser("13900000001").apply { addProperty("sex", 2); addProperty("nickName", "小雨") }.get("userId").asString

/** The custom messages (call records, tips) of the IM stand-in's history with [peer], a line each. */
fun customMessagesWith(peer: String): String {
    var messages = ""
    // Messages an earlier test left with this peer stay in the IM stand-in: the whole history is read.
    V2TIMManager.getMessageManager().getC2CHistoryMessageList(peer, 100, null, object : V2TIMValueCallback<List<V2TIMMessage>> {
        override fun onSuccess(result: List<V2TIMMessage>) {
            messages = result.mapNotNull { it.customElem?.data?.toString(Charsets.UTF_8) }.joinToString("\n")
        }

        override fun onError(code: Int, desc: String?) {}
    })
    shadowOf(Looper.getMainLooper()).idle()
    return messages
}

/** The chat list's rows as drawn on a phone-sized screen, oldest first. */
fun MessageLayout.rows(): List<View> {
    measure(0, 0)
    layout(0, 0, 1080, 1600)
    return (0 until childCount).map(::getChildAt)
}
