/*
 * Handles the server responses for a one-to-one video call: gift sending, gold recharge, payment,
 * and the remote user's profile. A gift success sends a custom chat message, plays the gift
 * animation and refreshes the balance. A no-bean response fetches gold packages, and their success
 * shows a recharge dialog. A pay-order response stores the order number on subPayParams and
 * requests payment, and that response starts the payment by payType. mOppositeUserModel,
 * myGiftBean and subPayParams are lateinit and must be assigned before their responses arrive.
 */
package com.fentavik.message.ui.call

import android.app.Activity
import android.view.View
import com.google.gson.Gson
import com.jeremyliao.liveeventbus.LiveEventBus
import com.fentavik.common.base.BaseActivity
import com.fentavik.common.bean.ChatJsonBean
import com.fentavik.common.bean.DataBean
import com.fentavik.common.bean.GiftBean
import com.fentavik.common.bean.GoldSetMealItemBean
import com.fentavik.common.bean.NewGiveGiftBean
import com.fentavik.common.bean.SubPayBean
import com.fentavik.common.bean.UserBean
import com.fentavik.common.helper.noAwardGift.CustomNoAwardGiftMessage
import com.fentavik.common.network.BaseResp
import com.fentavik.common.network.DataState
import com.fentavik.common.params.SubPayParams
import com.fentavik.common.support.Constants
import com.fentavik.common.support.WechatPay
import com.fentavik.common.support.loginInfo
import com.fentavik.common.utils.MessageCustomUtils
import com.fentavik.common.utils.alipayPay
import com.fentavik.common.utils.wxPay
import com.fentavik.common.viewModel.CommonViewModel
import com.fentavik.common.widget.dialog.GiveGiftPlayDialog
import com.fentavik.message.databinding.ActivityTrtcVideoBinding
import com.tencent.liteav.login.UserModel
import com.tencent.qcloud.tim.uikit.modules.conversation.base.ConversationInfo
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfoUtil

class TRTCVideoCallActivity : BaseActivity<ActivityTrtcVideoBinding>() {
    /**
     * Read only in handleGiftResult, so it must hold the gift that was requested before that
     * response arrives.
     */
    private lateinit var myGiftBean: GiftBean
    /**
     * Copied as a string into the gift message and stays 0 until a gift is chosen.
     */
    private var myGiftNumber = 0
    /**
     * payType chooses the payment route, and merchantOrderNo is overwritten by each pay-order
     * response.
     */
    private lateinit var subPayParams: SubPayParams
    private val gson = Gson()
    /**
     * Serialized with gson for every gift message; Gson turns a null value into the text "null".
     */
    private var chatJsonBean: ChatJsonBean? = null
    private lateinit var mOppositeUserModel: UserModel
    private lateinit var mSelfModel: UserModel
    /**
     * Together with the age and city below, filled only from a profile that matches the opposite
     * user; empty or 0 means unknown.
     */
    private var mCallDisplayName: String = ""
    /**
     * When true, checkVideoNormal never restarts the local camera.
     */
    private var isCloseCamera = false
    private var mCallDisplayAge: Int = 0
    private var mCallDisplayCity: String = ""

    /**
     * 送礼成功：发送礼物消息、播放礼物动画并刷新余额
     */
    private fun handleGiftResult(
        result: TRTCVideoCallActivity,
        mCommonViewModel: CommonViewModel,
        it: BaseResp<NewGiveGiftBean>
    ) {
        // Other states are ignored, so a failure leaves the balance and chat unchanged.
        if (it.dataState == DataState.STATE_SUCCESS) {
            // A success with no body returns before any refresh, message or animation.
            val response = it.result ?: return
            // Posts null, so subscribers get only the signal to reload money info.
            LiveEventBus.get<Any>("Refresh_User_MoneyInfo")
                .post(null)
            // Gift fields come from the locally chosen gift and only the order number comes from
            // the response; numbers are stringified.
            val myAcceptGiftCustomBean = CustomNoAwardGiftMessage()
            myAcceptGiftCustomBean.giftId = myGiftBean.id.toString()
            myAcceptGiftCustomBean.giftType = myGiftBean.type.toString()
            myAcceptGiftCustomBean.giftName = myGiftBean.name
            myAcceptGiftCustomBean.giftAnimation = myGiftBean.animation
            myAcceptGiftCustomBean.giftNumber = myGiftNumber.toString()
            myAcceptGiftCustomBean.giftImage = myGiftBean.iconUrl
            myAcceptGiftCustomBean.sendUserId = loginInfo.userId.toString()
            myAcceptGiftCustomBean.receiveUserName = mOppositeUserModel.userName
            myAcceptGiftCustomBean.receiveUserId = mOppositeUserModel.userId.toString()
            myAcceptGiftCustomBean.receiveUserFaceUrl = mOppositeUserModel.userAvatar
            myAcceptGiftCustomBean.orderNo = response.orderNo
            myAcceptGiftCustomBean.giftGold = myGiftBean.goldCount.toString()
            myAcceptGiftCustomBean.giftAmt = myGiftBean.amt.toString()
            myAcceptGiftCustomBean.sendType = "2"
            val content: String = Gson().toJson(myAcceptGiftCustomBean)
            val message: MessageInfo = MessageInfoUtil.buildCustomMessage(
                content, myGiftBean.name, null
            )
            val chatInfo = ConversationInfo().apply {
                isGroup = false
                // User 1001 gives the conversation id "c2c_1001".
                id = "c2c_${mOppositeUserModel.userId}"
            }
            MessageCustomUtils().sendCustomMessage(message, gson.toJson(chatJsonBean), chatInfo)

            //礼物动画
            GiveGiftPlayDialog(getMContext(), myGiftBean.animation) { }.show()
            mCommonViewModel.requestCheckBalanceGold()
        } else if (it.dataState == DataState.STATE_NO_BEAN) {
            // Asks for the gold packages with argument 1; handleRechargeResult shows them.
            getMCommonViewModel().requestGoldQueryList(1)
        }
    }

    private fun handleRechargeResult(
        result: TRTCVideoCallActivity,
        it: BaseResp<List<GoldSetMealItemBean>>
    ) {
        if (it.dataState == DataState.STATE_SUCCESS) {
            val responseResult = it.result ?: return
            result.showRechargeDialog(responseResult)
        }
    }

    private fun handlePayOrderResult(
        result: TRTCVideoCallActivity,
        it: BaseResp<DataBean>
    ) {
        if (it.dataState == DataState.STATE_SUCCESS) {
            val responseResult = it.result ?: return
            // The new order number replaces the old one, and the same params object, with its
            // payType, goes to requestSubPay.
            result.subPayParams.merchantOrderNo = responseResult.data
            result.getMCommonViewModel().requestSubPay(result.subPayParams)
        }
    }

    private fun handleSubPayResult(
        result: TRTCVideoCallActivity,
        it: BaseResp<SubPayBean>
    ) {
        if (it.dataState == DataState.STATE_SUCCESS) {
            //支付
            val response = it.result ?: return
            // Set before either route, so the payment callback can find this screen even for
            // payType 2.
            Constants.setWechatPay(WechatPay.TRTCVideoCallActivity)
            // 1 uses the signed prepay fields, 2 uses the response body, and any other value
            // starts nothing.
            when (result.subPayParams.payType) {
                1 ->
                    wxPay(
                        result.getMContext(),
                        response.partnerid,
                        response.prepayid,
                        response.noncestr,
                        response.timestamp,
                        response.sign
                    )

                2 ->
                    alipayPay(result as Activity, response.body)
            }
        }
    }

    private fun handleUserInfoResult(
        result: TRTCVideoCallActivity,
        it: BaseResp<UserBean>
    ) {
        when (it.dataState) {
            DataState.STATE_SUCCESS -> {
                val userBean = it.result ?: return
                val incomingUserId = userBean.userId.toString()
                // Ignores a late profile for another user; ids are compared as strings, for
                // example "1001".
                if (incomingUserId != result.mOppositeUserModel.userId) {
                    return
                }
                // A null nickname becomes an empty string.
                result.mCallDisplayName = userBean.nickName.orEmpty().trim()
                // City code "110100" calls getCityNameForCode(110100, 2); a non-numeric code, or
                // isDwell() other than 1, gives "".
                result.mCallDisplayCity =
                    if (userBean.isDwell() == 1) userBean.dwellCity
                        .orEmpty()
                        .toIntOrNull()
                        ?.let { code -> Constants.getCityNameForCode(code, 2).trim() }
                        .orEmpty()
                    else
                        ""
                // A null or non-positive age becomes 0.
                result.mCallDisplayAge = userBean.age?.takeIf { age -> age > 0 } ?: 0
                // Publishes the values keyed by the remote id before the views are rebound.
                CallSessionController.updateRemoteDisplayInfo(
                    result.mOppositeUserModel.userId.orEmpty(),
                    result.mCallDisplayName,
                    result.mCallDisplayCity,
                    result.mCallDisplayAge
                )
                result.bindCallUserInfo()
            }

            // A user error closes the call screen; other states do nothing.
            DataState.STATE_USER_ERROR -> result.finish()
        }
    }

     private fun checkVideoNormal() {
         // Only the activity that owns the video session repairs the video.
         if (!ownsVideoSession()) {
             return
         }
        val mTRTCVideoLayoutManager = getMBinding()?.tRTCVideoLayoutManager?: return
         // A missing view counts the same as a hidden one.
         val openVideo = (mTRTCVideoLayoutManager.findCloudViewView(mOppositeUserModel.userId)?.visibility == View.VISIBLE)
         val selfVideo = (mTRTCVideoLayoutManager.findCloudViewView(mSelfModel.userId)?.visibility == View.VISIBLE)
         // With one view, or a hidden remote view, it sends the AV message.
         if (mTRTCVideoLayoutManager.getmCount() < 2 || !openVideo) {
             sendCustomeAVMsg()
         }
         // Restarts only if the user did not close the camera and the local view is not visible.
         if (!isCloseCamera && !selfVideo){
             restartCamera()
         }
     }

}
