/*
 * Drives the on-screen controls of a video call. Each tap toggles camera, mic, speaker or camera
 * facing on mITRTCAVCall, reports the new state to CallSessionController and swaps the matching
 * icon or label. Both hang-up paths end the call and then finish the activity half a second later
 * if it still exists. applyCallControlStateToUi repaints every control from the boolean flags
 * alone. A call timer counts whole seconds from the call's connected timestamp and reschedules
 * itself every second on mTimeHandler.
 */
package com.fentavik.message.ui.call

import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.SystemClock
import android.view.View
import com.jeremyliao.liveeventbus.LiveEventBus
import com.fentavik.common.base.BaseActivity
import com.fentavik.common.support.myInfo
import com.fentavik.common.utils.ShockUtil
import com.fentavik.common.utils.loge
import com.fentavik.common.widget.dialog.PublicDialog
import com.fentavik.message.R
import com.fentavik.message.databinding.ActivityTrtcVideoBinding
import com.tencent.liteav.login.UserModel
import com.tencent.liteav.model.ITRTCAVCall
import com.tencent.rtmp.ui.TXCloudVideoView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class TRTCVideoCallActivity : BaseActivity<ActivityTrtcVideoBinding>() {

    /**
     * Must be assigned before any click or showTimeCount runs; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mITRTCAVCall: ITRTCAVCall
    private lateinit var myVideoView: TXCloudVideoView
    private lateinit var cameraOpen: Drawable
    private lateinit var cameraClose: Drawable
    private lateinit var micOpen: Drawable
    private lateinit var micClose: Drawable
    private lateinit var speakerOpen: Drawable
    private lateinit var speakerClose: Drawable
    private lateinit var bottomCameraOpen: Drawable
    private lateinit var bottomCameraClose: Drawable
    private var isMuteMic = false
    private var isSpeaker = false
    /**
     * True means the camera is off. tvCamera and tvCloseCamera both flip this one flag, so the two
     * buttons always show the same state.
     */
    private var isCloseCamera = false
    private var isFrontCamera = false

    var roomId = 0
    private var mTimeHandler: Handler? = null
    private var mTimeRunnable: Runnable? = null
    /**
     * Whole seconds since the call's start timestamp. Inside the ticking runnable it never
     * decreases.
     */
    var mTimeCount = 0
    /**
     * Base for the timer, taken from the monotonic elapsedRealtime clock so changes to the wall
     * clock do not affect the count.
     */
    private var mCallStartElapsedRealtime = 0L
    private lateinit var mSelfModel: UserModel
    /**
     * Chooses which view the tvCloseCamera branch hands to openCamera when the camera is turned
     * back on.
     */
    private var mShowingOutgoingPreview = false

    override fun click(view: View) {
        mBinding?.apply {
            when (view) {
                tvHangup -> {
                    mITRTCAVCall.hangup()
                    // Waits 500 ms before finishing. The isDestroyed check stops a second finish
                    // if the activity has already gone.
                    Handler().postDelayed({
                        if (!isDestroyed) {
                            finishActivity()
                        }
                    }, 500)
                }
                tvSwitchCamera -> {
                    isFrontCamera = !isFrontCamera
                    mITRTCAVCall.switchCamera(isFrontCamera)
                    CallSessionController.updateVideoControls(!isCloseCamera, isFrontCamera)
                }
                tvCamera -> {
                    cancelPendingCameraRestart()
                    isCloseCamera = !isCloseCamera
                    // Runs after the flag flips, so updateLocalVideoVisibility sees the new camera
                    // state. Nothing happens if no view exists for the local user id.
                    tRTCVideoLayoutManager.findCloudViewView(mSelfModel.userId)?.let(::updateLocalVideoVisibility)
                    if (isCloseCamera) {
                        mITRTCAVCall.closeCamera()
                        tvCamera.setCompoundDrawables(null, cameraClose, null, null)
                    } else {
                        // This branch always renders into myVideoView. It ignores
                        // mShowingOutgoingPreview, unlike the tvCloseCamera branch.
                        mITRTCAVCall.openCamera(isFrontCamera, myVideoView)
                        tvCamera.setCompoundDrawables(null, cameraOpen, null, null)
                    }
                    CallSessionController.updateVideoControls(!isCloseCamera, isFrontCamera)
                }
                tvCloseCamera -> {
                    cancelPendingCameraRestart()
                    isCloseCamera = !isCloseCamera
                    tRTCVideoLayoutManager.findCloudViewView(mSelfModel.userId)?.let(::updateLocalVideoVisibility)
                    if (isCloseCamera) {
                        tvCloseCamera.text = "开启摄像头"
                        mITRTCAVCall.closeCamera()
                        tvCloseCamera.setCompoundDrawables(null, bottomCameraClose, null, null)
                        tvCamera.setCompoundDrawables(null, cameraClose, null, null)
                    } else {
                        tvCloseCamera.text = "关闭摄像头"
                        // For example, while the outgoing preview is showing, reopening the camera
                        // renders into outgoingPreviewView instead of myVideoView.
                        val previewView = if (mShowingOutgoingPreview) outgoingPreviewView else myVideoView
                        mITRTCAVCall.openCamera(isFrontCamera, previewView)
                        tvCloseCamera.setCompoundDrawables(null, bottomCameraOpen, null, null)
                        tvCamera.setCompoundDrawables(null, cameraOpen, null, null)
                    }
                    CallSessionController.updateVideoControls(!isCloseCamera, isFrontCamera)
                }
                tvMic -> {
                    isMuteMic = !isMuteMic
                    mITRTCAVCall.setMicMute(isMuteMic)
                    // Sends both audio flags together, so the controller always gets a full
                    // snapshot and not just the one that changed.
                    CallSessionController.updateAudioControls(isMuteMic, isSpeaker)
                    tvMic.setCompoundDrawables(null, if (isMuteMic) micClose else micOpen, null, null)
                    showToast(getString(if (isMuteMic) R.string.open_silent else R.string.close_silent))
                }
                tvSpeaker -> {
                    isSpeaker = !isSpeaker
                    mITRTCAVCall.setHandsFree(isSpeaker)
                    CallSessionController.updateAudioControls(isMuteMic, isSpeaker)
                    tvSpeaker.setCompoundDrawables(null, if (isSpeaker) speakerOpen else speakerClose, null, null)
                    showToast(getString(if (isSpeaker) R.string.use_speakers else R.string.use_handset))
                }
                tvRecharge, tvRecharge1 -> {
                    mCommonViewModel.requestGoldQueryList(1)

                }
                ivHangup -> {
                    // Only a callback value of 2 ends the call. Any other value leaves the call
                    // running.
                    PublicDialog(mContext) { where ->
                        if (where == 2) {
                            ShockUtil.VibrateCancle()
                            mITRTCAVCall.hangup()
                            if (myInfo.sex == 2) {
                                // Posts roomId on this event channel only when myInfo.sex is 2.
                                LiveEventBus.get("Women_hangup_room").post(roomId)
                            }
                            Handler().postDelayed(Runnable {
                                if (!isDestroyed) {
                                    finishActivity()
                                }
                            }, 500)
                        }
                    }.setTitle("提示").setContent("您是否结束当前通话").show()
                }
                tvGift -> {
                    openSendGiftDialog()
                }
            }
        }
    }


    private fun applyCallControlStateToUi() {
        mBinding?.apply {
            // The ivRight image follows isSpeaker, not isMuteMic.
            ivRight.setImageResource(if (isSpeaker) R.drawable.ic_call_mute_nor else R.drawable.ic_call_mute_sel)
            tvMic.setCompoundDrawables(null, if (isMuteMic) micClose else micOpen, null, null)
            tvSpeaker.setCompoundDrawables(null, if (isSpeaker) speakerOpen else speakerClose, null, null)
            tvCamera.setCompoundDrawables(null, if (isCloseCamera) cameraClose else cameraOpen, null, null)
            tvCloseCamera.text = if (isCloseCamera) "开启摄像头" else "关闭摄像头"
            tvCloseCamera.setCompoundDrawables(null, if (isCloseCamera) bottomCameraClose else bottomCameraOpen, null, null)
        }
    }

    private fun showTimeCount() {
        // Stops a second ticking runnable from being created, which would otherwise update the
        // timer twice per second.
        if (mTimeRunnable != null) {
            return
        }
        val connectedElapsedRealtime = mITRTCAVCall.getCallConnectedElapsedRealtime()
        // Falls back to now when the call has no connected timestamp yet
        mCallStartElapsedRealtime = connectedElapsedRealtime.takeIf { it > 0L } ?: SystemClock.elapsedRealtime()
        // Example: connected at 100000 ms and now 165400 ms gives 65400 / 1000 = 65 seconds.
        // coerceAtLeast(0) guards against a start time later than now.
        mTimeCount = ((SystemClock.elapsedRealtime() - mCallStartElapsedRealtime) / 1000L).toInt().coerceAtLeast(0)
        mBinding?.tvTime?.text = getShowTime(mTimeCount)
        if (mTimeRunnable == null) {
            mTimeRunnable = Runnable {
                // coerceAtLeast(mTimeCount) keeps the shown time from stepping backwards between
                // ticks.
                mTimeCount = ((SystemClock.elapsedRealtime() - mCallStartElapsedRealtime) / 1000L).toInt().coerceAtLeast(mTimeCount)
                loge("calltime", "mTimeCount1 $mTimeCount")
                mBinding?.let { binding ->
                    GlobalScope.launch(Dispatchers.Main) {
                        binding.tvTime.text = getShowTime(mTimeCount)
                    }
                }
                // Reads mTimeRunnable again on every tick, so setting it to null stops further
                // rescheduling.
                val runnable = mTimeRunnable
                if (runnable != null) {
                    mTimeHandler?.postDelayed(runnable, 1000)
                }
            }
        }
        mTimeRunnable?.let {
            loge("calltime", "postDelayed 2 1000")
            // The first tick comes one second after the initial display. If mTimeHandler is null,
            // nothing is scheduled and the timer stays frozen.
            mTimeHandler?.postDelayed(it, 1000)
        }
    }



}
