/*
 * Runs the activity side of an outgoing video call: it starts the call through mITRTCAVCall,
 * records the resulting invite and room ids in the intent and in CallSessionController, and asks
 * the view model to create a room for the target user. Camera and mute state is kept in local
 * flags and copied to CallSessionController after each change, so the shared session always
 * mirrors this screen. Gift messages are checked against this activity's owner id before any order
 * request is sent. mITRTCAVCall, mSelfModel and mOppositeUserModel must be set before the methods
 * that read them run.
 */
package com.fentavik.message.ui.call

import android.os.Handler
import android.os.Looper
import com.alibaba.android.arouter.launcher.ARouter
import com.fentavik.common.base.BaseActivity
import com.fentavik.common.call.CallDialRequestCoordinator
import com.fentavik.common.helper.inviteGift.CustomInviteGiftMessage
import com.fentavik.common.helper.inviteGift.InviteGiftOrders
import com.fentavik.common.support.Constants
import com.fentavik.common.support.WechatPay
import com.fentavik.common.support.myInfo
import com.fentavik.common.utils.SpUtils
import com.fentavik.message.databinding.ActivityTrtcVideoBinding
import com.tencent.liteav.demo.beauty.model.BeautyInfo
import com.tencent.liteav.demo.beauty.utils.BeautyUtils
import com.tencent.liteav.demo.beauty.view.AVCallBeautyPanelDialog
import com.tencent.liteav.login.UserModel
import com.tencent.liteav.model.CallForegroundService
import com.tencent.liteav.model.ITRTCAVCall
import com.tencent.rtmp.ui.TXCloudVideoView

class TRTCVideoCallActivity : BaseActivity<ActivityTrtcVideoBinding>() {
    /**
     * Starts as the class name plus the identity hash, and is replaced by the id from
     * CallSessionController.foregroundOwnerId when the foreground service starts.
     */
    private var mCallForegroundServiceOwnerId = "${javaClass.name}:${System.identityHashCode(this)}"
    /**
     * Set once the service has been started, so a second start request does nothing.
     */
    private var mCallForegroundServiceStarted = false

    internal lateinit var mITRTCAVCall: ITRTCAVCall
    private lateinit var myVideoView: TXCloudVideoView
    private var isMuteMic = false
    private var isSpeaker = false
    private var isFrontCamera = false
    private var isCloseCamera = false
    private var boundVideoRoomId = 0
    private var tCallType = 4
    internal var roomId = 0
    private var callEntryEpoch = 0L

    /**
     * The payment result is handled only when Constants.wechatPay holds this activity's marker,
     * and the state argument is ignored.
     */
    private fun onWechatPayResult(target: TRTCVideoCallActivity, state: Any?) {
        if (Constants.wechatPay === WechatPay.TRTCVideoCallActivity) {
            target.paySuccess()
        }
    }

    private fun onBalanceChanged(target: TRTCVideoCallActivity, state: String) {
        target.refreshBalanceDisplay()
    }

    internal lateinit var mOppositeUserModel: UserModel

    private lateinit var mSelfModel: UserModel


    /**
     * The stored flag is cleared before it is checked, so the route opens only on the first call
     * for this install. The 500 ms delay is skipped when the activity has been destroyed by then.
     */
    private fun trickForFirstVideoError() {
        val isFirstVideoCall = SpUtils.getBoolean("first_call_other", true)
        SpUtils.put("first_call_other", false )
        if (isFirstVideoCall){
            Handler(Looper.getMainLooper()).postDelayed({
                if (!this.isDestroyed){
                    ARouter.getInstance().build("/mine/MyTrickVideoActivity").navigation()
                }
            }, 500)
        }
    }

    /**
     * Each call flips the camera between closed and open. The audio state is pushed along with the
     * video state so the session copy stays complete.
     */
    private fun swiCameraConfigByTrick(){
        this.isCloseCamera = !this.isCloseCamera
        if (this.isCloseCamera) {
            mITRTCAVCall.closeCamera()
        } else {
            mITRTCAVCall.openCamera(
                this.isFrontCamera,
                this.myVideoView
            )
        }
        CallSessionController.updateVideoControls(!this.isCloseCamera, this.isFrontCamera)
        CallSessionController.updateAudioControls(this.isMuteMic, this.isSpeaker)
    }


    /**
     * Needs mITRTCAVCall to be initialised first, because the panel is bound to its trtcCloud
     * beauty manager.
     */
    private fun initBeauty() {
        mLayoutBeautyPanel = AVCallBeautyPanelDialog(mContext)
        val info: BeautyInfo =
            BeautyUtils.createBeautyInfo(BeautyUtils.readAssetsFile("default_beauty_data.json"))
        mLayoutBeautyPanel.setBeautyInfo(info)
        mLayoutBeautyPanel.setBeautyManager(mITRTCAVCall.trtcCloud.beautyManager)
    }
    private lateinit var mLayoutBeautyPanel: AVCallBeautyPanelDialog

    private var mBlockedCallStartResult: Int = 0


    internal var boundInviteId: String = ""
    private var cardCount: Int = 0
    private var mIsPreferential = false


    /**
     * A target id that is not numeric ends the method with no request sent. mIsPreferential
     * decides which of the two room requests is made.
     */
    internal fun dealCreatRoomRequest(targetUserId: String) {
        val intUserId = targetUserId.toIntOrNull() ?: return
        if (mIsPreferential) {
            mViewModel.requestCreateRoomEventPreferential(
                (mSelfModel.userId ?: "").toInt(),
                cardCount, tCallType, intUserId, this.roomId
            )
        } else {
            mViewModel.requestCreateRoomEvent(
                (mSelfModel.userId ?: "").toInt(),
                cardCount, tCallType, intUserId, this.roomId
            )
        }

    }

    /**
     * Deposit gifts go through the pre-order request and all other gifts through the normal gift
     * order.
     */
    private fun SendPreparedGift(target: TRTCVideoCallActivity, prepared: InviteGiftOrders.Prepared) {
        if (prepared.isDeposit) {
            target.mViewModel.requestPreGiftOrder(prepared)
        } else {
            target.mViewModel.requestGiftOrder(prepared)
        }
    }

    /**
     * The message is ignored until the opposite user is known, or when it belongs to another
     * owner. If prepare returns null, nothing is sent. Otherwise the order is sent only after the
     * blacklist check passes.
     */
    private fun onPreGiftSubmitted(target: TRTCVideoCallActivity, state: CustomInviteGiftMessage) {
        if (!target::mOppositeUserModel.isInitialized) return
        if (state.actionOwnerId != InviteGiftOrders.ownerId(target)) return
        val prepared = InviteGiftOrders.prepare(
            state,
            target.mOppositeUserModel.userId ?: "",
            CallSessionController.currentSessionKey(),
            target.mOppositeUserModel.userName ?: "",
            target.mOppositeUserModel.userAvatar ?: ""
        ) ?: return
        target.runAfterGiftBlacklistCheck {
            SendPreparedGift(target, prepared)
        }
    }

    /**
     * Unlike submission, a refusal skips the blacklist check and builds the order without the
     * user's name or avatar.
     */
    private fun onPreGiftRefused(target: TRTCVideoCallActivity, state: CustomInviteGiftMessage) {
        if (!target::mOppositeUserModel.isInitialized) return
        if (state.actionOwnerId != InviteGiftOrders.ownerId(target)) return
        val prepared = InviteGiftOrders.prepare(
            state,
            target.mOppositeUserModel.userId ?: "",
            CallSessionController.currentSessionKey()
        ) ?: return
        target.mViewModel.requestRefusePreGiftOrder(prepared)
    }

    internal fun startOutgoingCall(targetUserId: String): Boolean {
        mITRTCAVCall.setLocalCoverVideo(myInfo.chatVideo )

        // The call uses type 2, the dial request id from the intent (or an empty string when it is
        // absent) and callEntryEpoch.
        val startResult = mITRTCAVCall.call(
            targetUserId,
            2,
            intent?.getStringExtra("CallDialRequestId").orEmpty(),
            callEntryEpoch
        )
        // A result of 0 means the call started, so the invite id and room id are saved for the
        // rest of the session.
        if (startResult == 0) {
            boundInviteId = mITRTCAVCall.callId.orEmpty()
            boundVideoRoomId = mITRTCAVCall.roomId
            intent?.putExtra("CallInviteId", boundInviteId)
            CallSessionController.updateCallIdentity(boundInviteId, mITRTCAVCall.roomId)
            return true
        }
        // For any other result, the code is stored, the dial request is cancelled, a toast chosen
        // by the code is shown (1, 2 and 5 have their own text, everything else a general one),
        // and the activity finishes.
        mBlockedCallStartResult = startResult
        CallDialRequestCoordinator.cancelRequest(intent?.getStringExtra("CallDialRequestId").orEmpty())
        when (startResult) {
            2 ->
                showToast("当前已有通话进行中")

            1 ->
                showToast("你有新的来电，请先处理后再拨打")

            5 ->
                showToast("本次拨打已取消，请重新发起")

            else ->
                showToast("暂时无法发起通话，请稍后重试")
        }
        finish()
        return false
    }

    private fun startCallForegroundService() {
        // The start is skipped if the service is already running or the activity is finishing or
        // destroyed.
        if (mCallForegroundServiceStarted || isFinishing || isDestroyed) return
        mCallForegroundServiceOwnerId =
            CallSessionController.foregroundOwnerId(mCallForegroundServiceOwnerId)
        val ownerId = mCallForegroundServiceOwnerId
        mCallForegroundServiceStarted = true
        CallForegroundService.start(this, ownerId, true, intent)
    }

}
