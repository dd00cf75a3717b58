/*
 * Completes a quick match once the peer's profile has loaded. It first checks that the result
 * still belongs to this activity's current call, then opens the audio or video call screen with
 * the call id and prices, and then releases the match state. Cleanup runs only after navigation
 * and only when the guard passes, so a late or mismatched lookup leaves the coordinator, the
 * waiting tag and the event bus untouched. Unlike the other profile callbacks here, it sends no
 * chat tip.
 */
package com.telvario.shuxinqingsu

import com.alibaba.android.arouter.launcher.ARouter
import com.jeremyliao.liveeventbus.LiveEventBus
import com.fentavik.common.bean.AVDialBean
import com.fentavik.common.call.CallQuickMatchCoordinator
import com.fentavik.common.call.CallQuickMatchGate
import com.fentavik.common.network.config.NetWorkConstants
import com.tencent.liteav.login.ProfileManager
import com.tencent.liteav.login.UserModel
import com.tencent.liteav.model.TRTCAVCallImpl

class QuickMatchUserInfoCallback(
    private val activity: MainActivity,
    private val call: CallQuickMatchGate.Call,
    private val price: AVDialBean
) : ProfileManager.GetUserInfoCallback {
    override fun onSuccess(model: UserModel) {
        // Only open the call screen for the matched peer while this activity still owns the call
        if (activity.isDestroyed
            || model.userId != call.peerUserId
            || !CallQuickMatchCoordinator.owns(call, activity)
        ) {
            return
        }
        (TRTCAVCallImpl.sharedInstance(activity.mContext) as TRTCAVCallImpl)
            .setWaitingLastActivityFinished(false)
        // Media type 1 selects the audio screen with the voice price; any other value selects
        // video with the video price. Both routes pass the same remaining extras.
        if (call.ticket.mediaType == 1) {
            ARouter.getInstance().build("/message/TRTCAudioCallActivity")
                .withString("price", price.voicePrice.toString())
                .withInt("cardCount", price.cardCount)
                .withInt("callType", 2)
                .withString("CallInviteId", call.callId)
                .withSerializable("user_model", model)
                .withString("chatVideo", price.chatVideo)
                .withBoolean("avCallMatching", false)
                .withBoolean("avCallAfterCall", true)
                .withInt("CALL_ROOM_TYPE", call.ticket.mediaType)
                .navigation()
        } else {
            ARouter.getInstance().build("/message/TRTCVideoCallActivity")
                .withString("price", price.videoPrice.toString())
                .withInt("cardCount", price.cardCount)
                .withInt("callType", 2)
                .withString("CallInviteId", call.callId)
                .withSerializable("user_model", model)
                .withString("chatVideo", price.chatVideo)
                .withBoolean("avCallMatching", false)
                .withBoolean("avCallAfterCall", true)
                .withInt("CALL_ROOM_TYPE", call.ticket.mediaType)
                .navigation()
        }
        // These three steps release the match state, and they run only for a call that passed the
        // guard and opened a screen.
        NetWorkConstants.QUICK_DATING_WATING_TAG = "0"
        LiveEventBus.get<Any>("QuickMating_USER").post(call.ticket.id)
        CallQuickMatchCoordinator.finish(call.ticket.id)
    }

    override fun onFailed(code: Int, msg: String?) {
    }
}
