/*
 * Runs a one-to-one video call screen: a camera preview is shown while the call is pending, and
 * the screen switches once to the in-call layout when connected, binding the other party's name,
 * city and age and starting billing. Camera and room operations go through mITRTCAVCall, which
 * must be initialised along with both user models before showCallingView runs. The flags
 * mShowingOutgoingPreview and mCallUiStarted record which layout is live and gate deferred camera
 * work. boundInviteId ties camera restarts and recharge verification to one call.
 */
package com.fentavik.message.ui.call

import android.media.MediaPlayer
import android.os.Handler
import android.os.Looper
import android.view.View
import com.fentavik.common.base.BaseActivity
import com.fentavik.common.call.CallRuntimeState
import com.fentavik.common.player.NativeVideoPlayer
import com.fentavik.common.support.Constants
import com.fentavik.common.support.getLoginInfo
import com.fentavik.common.support.getMyInfo
import com.fentavik.common.utils.showMoney
import com.fentavik.message.billing.CallBillingCoordinator
import com.fentavik.message.databinding.ActivityTrtcVideoBinding
import com.tencent.liteav.login.UserModel
import com.tencent.liteav.model.ITRTCAVCall
import com.tencent.liteav.model.TRTCAVCallImpl
import com.tencent.rtmp.ui.TXCloudVideoView

class TRTCVideoCallActivity : BaseActivity<ActivityTrtcVideoBinding>() {
    internal lateinit var mITRTCAVCall: ITRTCAVCall
    private lateinit var mSelfModel: UserModel
    /**
     * Stays 0 until showCallingView reads it from the call object.
     */
    internal var roomId: Int = 0
    private var isCloseCamera: Boolean = false
    private var isPay: Boolean = false
    var tCallType = 4
    private var mIsPreferential: Boolean = false

    private var mConnectionState = 0
    private var cardCount: Int = 0
    private var mCallSweetDiscount: Int = 0
    /**
     * Set once, and never cleared in this code; it makes showCallingView run only once and lets
     * bindCallUserInfo reveal the info block.
     */
    private var mCallUiStarted = false
    /**
     * True from showOutgoingPreview until showCallingView; the posted camera open checks it again
     * before acting.
     */
    private var mShowingOutgoingPreview = false
    private lateinit var myVideoView: TXCloudVideoView
    private var mediaPlayer: MediaPlayer? = null

    private var mVodPlayer: NativeVideoPlayer? = null
    private var mTimeHandler: Handler? = null
    private var mTimeRunnable: Runnable? = null
    private var isFrontCamera: Boolean = false
    private var userBeanBalance: String? = null
    private var mCallType = 0
    internal lateinit var mOppositeUserModel: UserModel
    private var mCallDisplayName: String = ""
    private var mCallDisplayAge: Int = 0
    private var mCallDisplayCity: String = ""
    /**
     * A blank value means no call is bound, and restartCamera then does nothing.
     */
    internal var boundInviteId: String = ""
    private var mCallEnding = false
    private val cameraRestartHandler = Handler(Looper.getMainLooper())
    /**
     * While non-null, restartCamera will not schedule another restart.
     */
    private var pendingCameraRestart: Runnable? = null
    private var mBillingUiSessionId: String? = null
    /**
     * Has no overrides; showCallingView attaches it to the coordinator.
     */
    private val mBillingUiListener = object : CallBillingCoordinator.UiListener {}

    /**
     * Removes only the runnable held now; a second call finds null and does nothing.
     */
    private fun stopTimeCount() {
        mTimeRunnable?.let { mTimeHandler?.removeCallbacks(it) }
        mTimeRunnable = null
    }

    /**
     * The session ids, invite id and user id are captured before the async request, so the
     * callback reports the values from request time even if the call state changes meanwhile.
     */
    private fun requestRechargeBalanceVerification(needLoading: Boolean = false) {
        isPay = true
        val coordinator = getMBillingCoordinator()
        val balanceSessionId = coordinator.currentState().sessionId
        val callRuntimeSessionKey = CallRuntimeState.snapshot().sessionKey
        val callInviteId = boundInviteId
        val verificationUserId = getLoginInfo().userId
        mCommonViewModel.requestCheckBalanceGold(needLoading) {
            coordinator.onRechargeBalanceVerified(
                balanceSessionId,
                callRuntimeSessionKey,
                verificationUserId,
                callInviteId,
            )
        }
    }

    private fun bindCallUserInfo() {
        // Falls back to an empty name when the opposite user model has not been assigned yet.
        val displayName = if (this::mOppositeUserModel.isInitialized) {
            mOppositeUserModel.userName.orEmpty().trim()
        } else {
            ""
        }
        // A non-blank mCallDisplayName overrides the model's name.
        val name = mCallDisplayName.ifBlank { displayName }
        val city = mCallDisplayCity
        // The age shows only when the flag allows it and is positive: 25 gives "25岁", while 0
        // gives an empty string and hides the age view.
        val age = if (Constants.isShowAge() && mCallDisplayAge > 0) "${mCallDisplayAge}岁" else ""
        val hasName = name.isNotBlank()
        val hasLocation = city.isNotBlank()
        val hasAge = age.isNotBlank()
        val hasMeta = hasLocation || hasAge
        mBinding?.apply {
            tvName.text = name
            tvName.visibility = if (hasName) View.VISIBLE else View.GONE
            ivCallLocation.visibility = if (hasLocation) View.VISIBLE else View.GONE
            tvCallCity.text = city
            tvCallCity.visibility = if (hasLocation) View.VISIBLE else View.GONE
            // The separator appears only when city and age are both shown.
            tvCallSeparator.visibility = if (hasLocation && hasAge) View.VISIBLE else View.GONE
            tvCallAge.text = age
            tvCallAge.visibility = if (hasAge) View.VISIBLE else View.GONE
            viewCallInfoGap.visibility = if (hasName && hasMeta) View.VISIBLE else View.GONE
            llCallMeta.visibility = if (hasMeta) View.VISIBLE else View.GONE
            // Info stays hidden before the call UI starts, even if data is present.
            val shouldShowUserInfo = mCallUiStarted && (hasName || hasMeta)
            if (shouldShowUserInfo) {
                // The fade from 0 to 1 over 180 ms runs only on the change to visible, so repeated
                // binds do not restart it.
                if (llUserInfo.visibility != View.VISIBLE) {
                    llUserInfo.alpha = 0f
                    llUserInfo.visibility = View.VISIBLE
                    llUserInfo.animate().alpha(1f).setDuration(180).start()
                }
            } else {
                llUserInfo.animate().cancel()
                llUserInfo.visibility = View.GONE
            }
        }
    }

    /**
     * Whole minutes are not wrapped into hours: 125 gives "02:05" and 3725 gives "62:05".
     */
    internal fun getShowTime(count: Int): String {
        val minute = count / 60
        val second = count % 60
        return String.format("%02d:%02d", minute, second)
    }

    internal fun showOutgoingPreview() {
        mShowingOutgoingPreview = true
        mBinding?.apply {
            mVodPlayer?.stopPlay(true)
            ivDefault.visibility = View.GONE
            ivCover.visibility = View.GONE
            tXCloudVideoView.visibility = View.GONE
            outgoingPreviewView.visibility = View.VISIBLE
            clCall.visibility = View.VISIBLE
            if (!isCloseCamera) {
                val activeSession = CallRuntimeState.snapshot().active
                // With a live session the existing local stream is moved onto the preview view;
                // otherwise the camera is reopened on the next frame.
                if (activeSession) {
                    CallSessionController.rebindLocalVideo(outgoingPreviewView, false)
                } else {
                    // 在下一帧重新把摄像头打开到预览视图上。
                    outgoingPreviewView.post {
                        // These conditions are checked again because the preview may have ended or
                        // the screen may be closing by the time the posted block runs.
                        if (mShowingOutgoingPreview && !isCloseCamera && !isFinishing && !isDestroyed) {
                            mITRTCAVCall.closeCamera()
                            mITRTCAVCall.openCamera(isFrontCamera, outgoingPreviewView)
                        }
                    }
                }
            }
        }
    }

    private fun showCallingView() {
        // This guard makes later calls no-ops once the in-call layout is up.
        if (mCallUiStarted) {
            return
        }
        mCallUiStarted = true
        bindCallUserInfo()
        mVodPlayer?.stopPlay(true)
        getMConnectionPrompt().hide()
        mConnectionState = mITRTCAVCall.callConnectionState
        mBinding?.apply {
            trickForFirstVideoError()
            tvBalance.visibility = View.VISIBLE
            // The balance comes from login info at the moment the layout is shown.
            userBeanBalance = getLoginInfo().goldBalance.toString()
            tvBalance.text = "金币余额：" + userBeanBalance.showMoney()
            tvRecharge1.visibility = View.VISIBLE
            tvTitle.text = ""
            ivRight.visibility = View.GONE
            mediaPlayer?.stop()
            mediaPlayer?.release()
            mediaPlayer = null
            // 通话 UI 展示对方大画面后，把预览窗含义还原为“自己”的本地画面。
            if (mShowingOutgoingPreview) {
                mShowingOutgoingPreview = false
                outgoingPreviewView.visibility = View.GONE
                if (!isCloseCamera) {
                    mITRTCAVCall.openCamera(isFrontCamera, myVideoView)
                }
            }
            clCall.visibility = View.GONE
            // roomId is read here because the billing config below uses it.
            roomId = mITRTCAVCall.getRoomId()
            // Both user ids must be numeric strings, because toInt throws on any other value.
            getMBillingCoordinator().startOrAttach(
                mITRTCAVCall,
                CallBillingCoordinator.Config(
                    mITRTCAVCall.getCallId().orEmpty(),
                    roomId,
                    mSelfModel.userId.toInt(),
                    mOppositeUserModel.userId.toInt(),
                    getMyInfo().sex,
                    mCallType,
                    tCallType,
                    2,
                    mIsPreferential,
                    cardCount,
                    mCallSweetDiscount,
                ),
            )
            getMBillingCoordinator().ensureCallRoomTimeInitialized()
            // Records which billing session this screen's UI is bound to.
            mBillingUiSessionId = getMBillingCoordinator().currentState().sessionId
            getMBillingCoordinator().attach(mBillingUiListener)
            showTimeCount()
        }
    }

    internal fun finishActivity() {
        // The cast throws if the shared instance is not TRTCAVCallImpl; the waiting flag is set
        // before finish is called.
        val myCall = TRTCAVCallImpl.sharedInstance(mContext) as TRTCAVCallImpl
        myCall.setWaitingLastActivityFinished(true)
        finish()
    }

    private fun restartCamera() {
        // Restarts are skipped if one is pending, the camera is off, the call is ending, the
        // screen is closing, or the bound invite is not the call object's current call.
        if (pendingCameraRestart != null || isCloseCamera || mCallEnding || isFinishing || isDestroyed ||
            !this::mITRTCAVCall.isInitialized || boundInviteId.isBlank() || !mITRTCAVCall.isCurrentCall(boundInviteId)
        ) {
            return
        }
        // Captured so that the delayed task acts on the call that was current when it was
        // scheduled.
        val expectedCallId = boundInviteId
        val restartTask = Runnable { restartCameraDelayed(expectedCallId) }
        pendingCameraRestart = restartTask
        // The camera closes now, and the posted task runs restartCameraDelayed for the same call
        // 850 ms later.
        mITRTCAVCall.closeCameraForCall(expectedCallId)
        cameraRestartHandler.postDelayed(restartTask, 850L)
    }

}
