/*
 * Runs the video call screen: it plays staged entrance animations for the two head images, keeps
 * the shown gold balance in step with the gift and recharge dialogs, records a recharge and asks
 * for its verification, and tears the call down when the page closes. finish computes one preserve
 * flag, and that flag decides whether billing, the session, the foreground service, the camera,
 * the hangup and the room exit are touched. onDestroy detaches the billing listener, releases the
 * ringtone a second time and clears the match record only when no call is still active.
 * finishFromCallCore marks the end as coming from the call core, so finish skips its own hangup.
 */
package com.fentavik.message.ui.call

import android.media.MediaPlayer
import android.os.HandlerThread
import android.view.View
import android.view.animation.Animation
import android.view.animation.ScaleAnimation
import android.view.animation.TranslateAnimation
import com.jeremyliao.liveeventbus.LiveEventBus
import com.fentavik.common.base.BaseActivity
import com.fentavik.common.call.CallRuntimeState
import com.fentavik.common.call.trace.CallTraceLogger
import com.fentavik.common.network.config.NetWorkConstants
import com.fentavik.common.params.SubPayParams
import com.fentavik.common.player.NativeVideoPlayer
import com.fentavik.common.support.Constants
import com.fentavik.common.support.loginInfo
import com.fentavik.common.support.myInfo
import com.fentavik.common.utils.DemoLog
import com.fentavik.common.utils.SizeUtils
import com.fentavik.common.utils.StatisticsUtil
import com.fentavik.common.utils.showMoney
import com.fentavik.common.widget.dialog.GiftBottomEqualDialog
import com.fentavik.common.widget.dialog.RechargeBeanBottomDialog
import com.fentavik.message.billing.CallBillingCoordinator
import com.fentavik.message.databinding.ActivityTrtcVideoBinding
import com.tencent.liteav.login.UserModel
import com.tencent.liteav.model.CallForegroundService
import com.tencent.liteav.model.ITRTCAVCall
import com.tencent.liteav.model.TRTCAVCallListener
import org.json.JSONObject

class TRTCVideoCallActivity : BaseActivity<ActivityTrtcVideoBinding>() {
    /**
     * Read by paySuccess; calling it before this is assigned throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var subPayParams: SubPayParams
    private var isPay = false

    private var mTimeHandlerThread: HandlerThread? = null

    private var mCallType = 0

    /**
     * The default 4 matches neither 1 nor 2, so the room-release branch in finish and the
     * match-clear branch in onDestroy stay off unless this is reassigned.
     */
    private var tCallType = 4

    //房间号
    var roomId = 0

    private var mVodPlayer: NativeVideoPlayer? = null
    var giftBottomDialog: GiftBottomEqualDialog? = null

    private var rechargeBeanBottomDialog: RechargeBeanBottomDialog? = null

    private var userBeanBalance: String? = null

    private var mediaPlayer: MediaPlayer? = null

    /**
     * Any non-zero value makes finish keep the call alive instead of ending it.
     */
    private var mBlockedCallStartResult = 0
    /**
     * Set by finishFromCallCore; while true, finish does not send its own hangup for
     * boundInviteId.
     */
    private var mCallEndedByCore = false
    private var mCallEnding = false
    /**
     * finish stops the foreground service only when this is true and the call is not preserved,
     * and it clears the flag first.
     */
    private var mCallForegroundServiceStarted = false

    /**
     * Invite id passed to every session, billing, camera, hangup and ringtone check. The empty
     * default binds to no invite.
     */
    var boundInviteId = ""

    private lateinit var mBillingUiListener: CallBillingCoordinator.UiListener

    /**
     * Returns early once the page is finishing or destroyed. It then reads the balance once from
     * loginInfo and writes the same string to the label and to both dialogs, so all three show one
     * value.
     */
    private fun refreshBalanceDisplay() {
        if (isFinishing || isDestroyed) return
        userBeanBalance = loginInfo.goldBalance.toString()
        mBinding?.tvBalance?.text = "金币余额：" + showMoney(userBeanBalance)
        rechargeBeanBottomDialog?.balance = userBeanBalance
        giftBottomDialog?.balance = userBeanBalance
    }

    /**
     * Scales r2 from nothing to full size around its centre over 400 ms, played once.
     * R2AnimationListener is given the binding and this activity for what follows.
     */
    fun r2Animation() {
        mBinding?.let { binding ->
            val animation = ScaleAnimation(
                0F,
                1F,
                0F,
                1F,
                Animation.RELATIVE_TO_SELF,
                0.5f,
                Animation.RELATIVE_TO_SELF,
                0.5f
            )
            animation.duration = 400
            animation.repeatCount = 0
            animation.repeatMode = Animation.RESTART
            animation.setAnimationListener(R2AnimationListener(binding, this))
            // The view is made visible before the animation starts so that the growth can be seen.
            binding.r2.visibility = View.VISIBLE
            binding.r2.startAnimation(animation)
        }
    }

    /**
     * Same 400 ms centre scale-in as r2Animation, applied to r3 with R3AnimationListener.
     */
    fun r3Animation() {
        mBinding?.let { binding ->
            val animation = ScaleAnimation(
                0F,
                1F,
                0F,
                1F,
                Animation.RELATIVE_TO_SELF,
                0.5f,
                Animation.RELATIVE_TO_SELF,
                0.5f
            )
            animation.duration = 400
            animation.repeatCount = 0
            animation.repeatMode = Animation.RESTART
            animation.setAnimationListener(R3AnimationListener(binding, this))
            binding.r3.visibility = View.VISIBLE
            binding.r3.startAnimation(animation)
        }
    }

    /**
     * Scales the other user's head in. When that ends, three 400 ms animations start together: the
     * other head moves up 50 dp, the own head moves left 100 dp and ivMatching scales in.
     */
    fun otherAnimation() {
        mBinding?.let { binding ->
            val animation = ScaleAnimation(
                0F,
                1F,
                0F,
                1F,
                Animation.RELATIVE_TO_SELF,
                0.5f,
                Animation.RELATIVE_TO_SELF,
                0.5f
            )
            animation.duration = 400
            animation.repeatCount = 0
            animation.repeatMode = Animation.RESTART
            animation.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationRepeat(animation: Animation?) {}
                override fun onAnimationStart(animation: Animation?) {}
                override fun onAnimationEnd(animation: Animation?) {
                    // Moves only along x, from 0 to -100 dp; on a density of 3 that is -300 px.
                    // fillAfter keeps the head at that spot when the animation ends.
                    val translateAnima = TranslateAnimation(
                        Animation.ABSOLUTE,
                        0f,
                        Animation.ABSOLUTE,
                        -SizeUtils.dp2px(mContext, 100f).toFloat(),
                        Animation.ABSOLUTE,
                        0f,
                        Animation.ABSOLUTE,
                        0f
                    ).apply {
                        duration = 400
                        fillAfter = true
                        repeatCount = 0
                        repeatMode = Animation.RESTART
                    }
                    val translateAnima2 = TranslateAnimation(
                        Animation.ABSOLUTE,
                        0f,
                        Animation.ABSOLUTE,
                        0f,
                        Animation.ABSOLUTE,
                        0f,
                        Animation.ABSOLUTE,
                        -SizeUtils.dp2px(mContext, 50f).toFloat()
                    ).apply {
                        duration = 400
                        fillAfter = true
                        repeatCount = 0
                        repeatMode = Animation.RESTART
                    }

                    // Has no fillAfter, but its last frame is full size, which matches the view's
                    // normal state.
                    val scaleAnima = ScaleAnimation(
                        0f, 1f, 0f, 1f,
                        Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f
                    ).apply {
                        duration = 400
                        repeatCount = 0
                        repeatMode = Animation.RESTART
                    }
                    // The end listener is attached only to the upward move, so it fires once, when
                    // the other head reaches its raised position.
                    translateAnima2.setAnimationListener(
                        OtherAnimationEndListener(binding, this@TRTCVideoCallActivity)
                    )
                    binding.ivOtherHead.startAnimation(translateAnima2)
                    binding.ivMyHead.startAnimation(translateAnima)
                    binding.ivMatching.startAnimation(scaleAnima)
                }
            })
            binding.ivOtherHead.visibility = View.VISIBLE
            binding.ivOtherHead.startAnimation(animation)
        }
    }

    private lateinit var mTRTCAVCallListener: TRTCAVCallListener
    lateinit var mITRTCAVCall: ITRTCAVCall
    /**
     * Computed once per instance from the class name and identity hash, so the service stop in
     * finish names this page as its owner.
     */
    private var mCallForegroundServiceOwnerId = javaClass.name + ":" + System.identityHashCode(this)

    lateinit var mOppositeUserModel: UserModel

    /**
     * Marks the recharge verification as pending for this invite, uploads one JSON event with both
     * users and the order fields, then asks for balance verification with a loading indicator.
     * Needs mOppositeUserModel and subPayParams to be initialized.
     */
    private fun paySuccess() {
        isPay = true
        mBillingCoordinator.markRechargeVerificationPending(boundInviteId)
        val jsonObject = JSONObject()
        jsonObject.put("callType", "Video")
        jsonObject.put("userID", myInfo.getUserId())
        jsonObject.put("userName", myInfo.getNickName())
        jsonObject.put("lvMember", myInfo.getLvMember())
        jsonObject.put("CallUserName", mOppositeUserModel.userName)
        jsonObject.put("CallUserID", mOppositeUserModel.userId)
        jsonObject.put("Amt", subPayParams.amt)
        jsonObject.put("BuyType", subPayParams.buyType)
        jsonObject.put("MerchantOrderNo", subPayParams.merchantOrderNo)
        jsonObject.put("PayType", subPayParams.payType)
        StatisticsUtil.uploadCLickCounts("通话充值", jsonObject)
        StatisticsUtil.uploadCLickDetail(jsonObject)
        requestRechargeBalanceVerification(needLoading = true)
    }

    override fun finish() {
        cancelPendingCameraRestart()
        CallTraceLogger.finishRequested(this, "TRTCVideoCallActivity.finish")
        DemoLog.d("xxlfc", "finish")
        // Keep the call alive when another session owns it or the call start was blocked
        val preserveCallOnFinish =
            CallSessionController.consumePreserveCallOnFinish(this) ||
                CallRuntimeState.hasDifferentActiveSession(boundInviteId) ||
                CallSessionController.hasDifferentCoreSession(this, boundInviteId) ||
                mBlockedCallStartResult != 0
        CallTraceLogger.finishDecision(this, preserveCallOnFinish, boundInviteId)
        // Billing is stopped only when the coordinator holds a non-blank session id.
        if (!preserveCallOnFinish) {
            mBillingCoordinator.currentState().sessionId?.takeIf { it.isNotBlank() }?.let {
                mBillingCoordinator.stopForCall(it)
            }
            CallSessionController.endSession()
        }
        // Set whether or not the call is preserved.
        mCallEnding = true
        // The flag is cleared before the stop, so a repeated finish does not stop the service
        // twice.
        if (!preserveCallOnFinish && mCallForegroundServiceStarted) {
            mCallForegroundServiceStarted = false
            CallForegroundService.stop(this, mCallForegroundServiceOwnerId)
        }
        // The timer and the connection prompt are released in both branches.
        stopTimeCount()
        mConnectionPrompt.release()
        try {
            if (!preserveCallOnFinish) {
                Constants.setCurrentAVCallUserID("")
            }
            // 挂断或拒绝后结束铃声
            if (preserveCallOnFinish && CallSessionController.retainOutgoingAlertForUiClose(
                    mediaPlayer,
                    boundInviteId
                )
            ) {
                // The controller has kept the player, so the local reference is dropped and the
                // stop and release below skip it.
                mediaPlayer = null
            }
            mediaPlayer?.stop()
            mediaPlayer?.release()
            mediaPlayer = null

            // This inner try lets a failing call operation still reach the thread quit, player
            // stop and balance refresh below.
            try {
                if (!preserveCallOnFinish) {
                    mITRTCAVCall.closeCameraForCall(boundInviteId)
                }
                // Skipped when the call core already ended the call.
                if (!preserveCallOnFinish && !mCallEndedByCore) {
                    mITRTCAVCall.hangup(boundInviteId)
                }
                // The listener is removed even when the call is preserved, so this page gets no
                // more call events.
                mITRTCAVCall.removeListener(mTRTCAVCallListener)
                //男用户，一对一直播取消1v1，释放RTC房间
                if (!preserveCallOnFinish && myInfo.getSex() == 1 && tCallType == 2 && mCallType == 1) {
                    mITRTCAVCall.destroy()
                    // 移除房间池子
                    val roomID = roomId
                    LiveEventBus.get("MAN_MEETING_EXITROOM").post(roomID)
                }
            } catch (e: Exception) {
                CallTraceLogger.pageFailure(this, e)
                e.printStackTrace()
            }
            mTimeHandlerThread?.quit()
            mVodPlayer?.stopPlay(true)
            mVodPlayer = null

            //刷新余额
            LiveEventBus.get("refreshBalance").post(null)
            // The balance refresh above is always posted; the IM room exit is posted only when the
            // call really ends.
            if (!preserveCallOnFinish) {
                LiveEventBus.get("exitIMRoom").post(roomId)
            }
        } catch (e: Exception) {
            CallTraceLogger.pageFailure(this, e)
            e.printStackTrace()
            DemoLog.d("xxlfc", "finish Exception:$e")
        }
        super.finish()
    }

    /**
     * Detaches the billing UI listener and repeats the ringtone and timer cleanup.
     */
    override fun onDestroy() {
        cancelPendingCameraRestart()
        CallTraceLogger.lifecycle(this, "destroy_enter")
        mBillingCoordinator.detach(mBillingUiListener)
        val preserveForClose =
            CallSessionController.retainOutgoingAlertForUiClose(mediaPlayer, boundInviteId)
        if (preserveForClose) {
            mediaPlayer = null
        }
        // Each call is wrapped on its own, so a throwing stop on an already released player does
        // not block the release.
        runCatching { mediaPlayer?.stop() }
        runCatching { mediaPlayer?.release() }
        mediaPlayer = null
        stopTimeCount()
        // Guarded because onDestroy can run before the call object was assigned.
        if (::mITRTCAVCall.isInitialized) {
            mITRTCAVCall.removeListener(mTRTCAVCallListener)
        }
        mTimeHandlerThread?.quitSafely()
        DemoLog.d("xxlfc", "onDestroy")
        try {
            // 退出时若已无进行中的通话，清除匹配记录
            if ((tCallType == 1 || tCallType == 2)) {
                if (!CallRuntimeState.snapshot().active) {
                    NetWorkConstants.setQuickDating_WINNER_Id(0)
                }
            }
        } catch (e: Exception) {
            CallTraceLogger.pageFailure(this, e)
            e.printStackTrace()
            DemoLog.d("xxlfc", "onDestroy Exception:$e")
        }
        super.onDestroy()
    }

    /**
     * Sets mCallEndedByCore before any finish, so finish does not hang up again. It ends the
     * session only if it matches boundInviteId, and calls finishActivity only when the page is not
     * already finishing.
     */
    private fun finishFromCallCore() {
        CallTraceLogger.finishRequested(this, "TRTCVideoCallActivity.finishFromCallCore")
        mCallEndedByCore = true
        CallSessionController.endSessionIfMatches(boundInviteId)
        if (!isFinishing) {
            finishActivity()
        }
    }

}
