/*
 * On a successful profile lookup for a quick-dating match, posts a fixed tip into the chat, clears
 * the waiting flag on the shared call instance, and opens the audio or video call screen with
 * prices from the given AVDialBean. The peer id and room type come from activity.mVMMessage and
 * not from this callback, so they must already be set when the lookup returns.
 */
package com.telvario.shuxinqingsu

import com.alibaba.android.arouter.launcher.ARouter
import com.fentavik.common.bean.AVDialBean
import com.fentavik.common.support.loginInfo
import com.tencent.liteav.login.ProfileManager
import com.tencent.liteav.login.UserModel
import com.tencent.liteav.model.TRTCAVCallImpl

class QuickDatingUserInfoCallback(private val activity: MainActivity, private val bean: AVDialBean) :
    ProfileManager.GetUserInfoCallback {
    override fun onSuccess(model: UserModel) {
        activity.sendChatTip(
            "您的速配已被对方接听！", activity.mVMMessage.quickDating_DestUserId.toString(),
            loginInfo.userId.toString(), "7", activity.mVMMessage.quickDating_RoomType.toString()
        )
        (TRTCAVCallImpl.sharedInstance(activity.mContext) as TRTCAVCallImpl).setWaitingLastActivityFinished(false)
        // Room type 1 opens the audio screen; any other value opens the video screen, which also
        // receives the chat video. Neither route passes CALL_ROOM_TYPE.
        if (activity.mVMMessage.quickDating_RoomType == 1) {
            ARouter.getInstance().build("/message/TRTCAudioCallActivity")
                .withString("price", bean.voicePrice.toString())
                .withInt("cardCount", bean.cardCount)
                .withInt("callType", 2)
                .withSerializable("user_model", model)
                .withBoolean("avCallMatching", false).navigation()
        } else {
            ARouter.getInstance().build("/message/TRTCVideoCallActivity")
                .withString("price", bean.videoPrice.toString())
                .withInt("cardCount", bean.cardCount)
                .withInt("callType", 2).withSerializable("user_model", model)
                .withString("chatVideo", bean.chatVideo)
                .withBoolean("avCallMatching", false).navigation()
        }
    }

    /**
     * Failures are ignored: no tip is sent and no screen opens.
     */
    override fun onFailed(code: Int, msg: String?) {
    }
}
