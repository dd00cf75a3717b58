/*
 * Handles the profile lookup that follows an answered C2C dial. On success it posts a fixed tip
 * into the chat with the peer, clears the waiting flag on the shared call instance, then opens the
 * audio or video call screen chosen by the request type. The request is read through a Ref holder,
 * so its element must be set and non-null by the time the lookup returns.
 */
package com.telvario.shuxinqingsu

import com.alibaba.android.arouter.launcher.ARouter
import com.fentavik.common.bean.AVDialBean
import com.fentavik.common.network.BaseResp
import com.fentavik.common.params.AVDialC2CParams
import com.fentavik.common.support.loginInfo
import com.tencent.liteav.login.ProfileManager
import com.tencent.liteav.login.UserModel
import com.tencent.liteav.model.TRTCAVCallImpl
import kotlin.jvm.internal.Ref

class AVDialC2CUserInfoCallback(
    private val activity: MainActivity,
    private val objRequest: Ref.ObjectRef<AVDialC2CParams>,
    private val resp: BaseResp<AVDialBean>
) : ProfileManager.GetUserInfoCallback {
    override fun onSuccess(model: UserModel) {
        activity.sendChatTip(
            "您的速配已被对方接听！", objRequest.element?.destUserId?.toString() ?: "",
            loginInfo.userId.toString(), "7", objRequest.element!!.type.toString()
        )
        (TRTCAVCallImpl.sharedInstance(activity.mContext) as TRTCAVCallImpl).setWaitingLastActivityFinished(
            false
        )
        // Type 1 opens the audio screen with the voice price; any other value opens the video
        // screen with the video price and the chat video. If resp.result is null, cardCount falls
        // back to 0.
        if (objRequest.element!!.type == 1) {
            ARouter.getInstance().build("/message/TRTCAudioCallActivity")
                .withString("price", resp.result?.voicePrice.toString())
                .withInt("cardCount", resp.result?.cardCount ?:0)
                .withInt("callType", 2)
                .withSerializable("user_model", model).withBoolean("avCallMatching", false)
                .withInt("CALL_ROOM_TYPE", objRequest.element!!.type)
                .navigation()
        } else {
            ARouter.getInstance().build("/message/TRTCVideoCallActivity")
                .withString("price", resp.result?.videoPrice.toString())
                .withInt("cardCount", resp.result?.cardCount ?: 0)
                .withInt("callType", 2).withSerializable("user_model", model)
                .withString("chatVideo", resp.result?.chatVideo)
                .withBoolean("avCallMatching", false)
                .withInt("CALL_ROOM_TYPE", objRequest.element!!.type)
                .navigation()
        }
    }

    /**
     * Failures are ignored: no tip is sent and no screen opens.
     */
    override fun onFailed(code: Int, msg: String?) {
    }
}
