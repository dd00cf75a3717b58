/*
 * Drives the video-call screen's local and remote video views and keeps them tied to a single
 * call. Almost every entry point first calls ownsVideoSession, which compares the invite id and
 * room id bound to this screen with the call object's current state, so callbacks from another
 * call do nothing. Restoring after the mini window runs restoreVideoRenderFromMini, then
 * restoreCurrentCallVideoViews, then updateLocalVideoVisibility and resolveLargeVideoUserId, and
 * rebinds renders through CallSessionController. Remote-entry handling captures boundInviteId
 * before moving to the UI thread and checks it again there and in the profile callbacks, because
 * the bound call can change in between.
 */
package com.fentavik.message.ui.call

import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.util.Log
import android.view.View
import com.fentavik.common.base.BaseActivity
import com.fentavik.common.call.CallRuntimeState
import com.fentavik.common.support.getLoginInfo
import com.fentavik.common.utils.DemoLog
import com.fentavik.message.databinding.ActivityTrtcVideoBinding
import com.tencent.liteav.login.ProfileManager
import com.tencent.liteav.login.UserModel
import com.tencent.liteav.model.ITRTCAVCall
import com.tencent.liteav.ui.videolayout.TRTCVideoLayout
import com.tencent.rtmp.ui.TXCloudVideoView
import java.io.UnsupportedEncodingException
import java.nio.charset.Charset

class TRTCVideoCallActivity : BaseActivity<ActivityTrtcVideoBinding>() {
    /**
     * Paired with boundInviteId; ownsVideoSession compares both with the call object's current
     * room and call id.
     */
    private var boundVideoRoomId = 0
    private var isCloseCamera = false
    private var isMuteMic = false
    /**
     * Integer flag set to 1 in dealOnUserEnter; restoreCurrentCallVideoViews treats 1 as "remote
     * user has entered".
     */
    private var isRemoteUserEnterRoom = 0
    private var mCallEnding = false
    private var mCallType = 0
    private var mCallUiStarted = false
    internal lateinit var mITRTCAVCall: ITRTCAVCall
    internal lateinit var mOppositeUserModel: UserModel
    private lateinit var mSelfModel: UserModel
    private var mShowingOutgoingPreview = false
    private lateinit var myVideoView: TXCloudVideoView
    /**
     * Runnable posted on cameraRestartHandler; it is cleared both when it runs and when it is
     * cancelled.
     */
    private var pendingCameraRestart: Runnable? = null
    internal var roomId = 0
    private var tCallType = 4
    internal val mCallUserModelMap: MutableMap<String, UserModel> = LinkedHashMap()
    internal var boundInviteId: String = ""
    private val cameraRestartHandler = Handler(Looper.getMainLooper())
    private var isSpeaker = true
    private val videoRecoveryGate = CallVideoRecoveryGate()
    private var isFrontCamera = true
    /**
     * Cleared only when a large-video promotion in updateLocalVideoVisibility succeeds.
     */
    private var pendingRestoredLargeVideoUserId: String = ""

    /**
     * The reference is cleared first so a later cancel does not try to remove a runnable that
     * already ran. The restart is dropped if the camera is off, the call is ending, the activity
     * is going away, or the id captured when it was posted no longer matches both the bound id and
     * the call object's current call.
     */
    private fun runPendingCameraRestart(expectedCallId: String) {
        pendingCameraRestart = null
        if (
            isCloseCamera ||
            mCallEnding ||
            isFinishing ||
            isDestroyed ||
            boundInviteId != expectedCallId ||
            !mITRTCAVCall.isCurrentCall(expectedCallId)
        ) {
            return
        }
        // In mini-window mode the controller rebinds the render instead of opening the camera into
        // this screen's view.
        if (CallRuntimeState.snapshot().isMini) {
            CallMiniWindowController.rebindAfterLocalCameraRestart(this)
        } else {
            // While the outgoing preview is showing, the camera renders into that preview, falling
            // back to myVideoView if the binding is gone.
            mITRTCAVCall.openCamera(
                isFrontCamera,
                if (mShowingOutgoingPreview) mBinding?.outgoingPreviewView ?: myVideoView else myVideoView
            )
        }
    }

    private fun cancelPendingCameraRestart() {
        pendingCameraRestart?.let { cameraRestartHandler.removeCallbacks(it) }
        pendingCameraRestart = null
    }

    /**
     * The isInitialized checks keep callbacks that arrive before setup from throwing
     * UninitializedPropertyAccessException. A positive login id and a non-blank peer id are also
     * required before the decision is delegated to the restore policy.
     */
    internal fun ownsVideoSession(): Boolean {
        if (mCallEnding ||
            isFinishing ||
            isDestroyed ||
            !::mITRTCAVCall.isInitialized ||
            !::mSelfModel.isInitialized ||
            !::mOppositeUserModel.isInitialized
        ) {
            return false
        }
        val oppositeUserId = mOppositeUserModel.userId ?: ""
        val localUserId = getLoginInfo().userId
        if (localUserId <= 0 || oppositeUserId.isBlank()) {
            return false
        }
        return CallVideoRestorePolicy.ownsSession(
            expectedInviteId = boundInviteId,
            expectedRoomId = boundVideoRoomId,
            currentInviteId = mITRTCAVCall.callId ?: "",
            currentRoomId = mITRTCAVCall.roomId,
            currentUserId = mSelfModel.userId ?: "",
            localUserId = localUserId.toString(),
            isCurrentCall = mITRTCAVCall.isCurrentCallForUi(
                boundInviteId,
                boundVideoRoomId,
                oppositeUserId,
                2,
                mCallType == 2
            ),
            isExpectedPeer = mITRTCAVCall.isExpectedRemoteUser(oppositeUserId)
        )
    }

    /**
     * With the camera closed, this tries to move the resolved user into the large slot. Only a
     * successful promotion clears the pending id and notifies the controller. The self layout is
     * still marked video-available, but its view is hidden and the layout disabled while the
     * camera is closed.
     */
    private fun updateLocalVideoVisibility(layout: TRTCVideoLayout) {
        val videoLayoutManager = mBinding?.tRTCVideoLayoutManager
        if (isCloseCamera && videoLayoutManager != null) {
            val targetLargeUserId = resolveLargeVideoUserId(videoLayoutManager.largeVideoUserId ?: "")
            if (targetLargeUserId.isNotBlank() && videoLayoutManager.promoteVideoToLarge(targetLargeUserId)) {
                pendingRestoredLargeVideoUserId = ""
                CallSessionController.updateFullVideoLargeUser(targetLargeUserId)
            }
        }
        layout.setVideoAvailable(true)
        layout.videoView.visibility = if (isCloseCamera) View.GONE else View.VISIBLE
        layout.isEnabled = isCloseCamera.not()
    }

    /**
     * Returns an empty string when the session is not owned or the binding is gone, and callers
     * treat blank as "promote nobody". The remote user counts as entered once the call UI has
     * started or the connection timestamp is positive.
     */
    private fun resolveLargeVideoUserId(requestedUserId: String): String {
        if (!ownsVideoSession()) {
            return ""
        }
        val videoLayoutManager = mBinding?.tRTCVideoLayoutManager ?: return ""
        return CallVideoRestorePolicy.resolveLargeUserId(
            requestedUserId = requestedUserId,
            selfUserId = mSelfModel.userId ?: "",
            peerUserId = mOppositeUserModel.userId ?: "",
            prefersLocalLargeVideo = isCloseCamera,
            remoteEntered = mCallUiStarted || mITRTCAVCall.callConnectedElapsedRealtime > 0L,
            layoutCount = videoLayoutManager.getmCount(),
            hasPeerLayout = videoLayoutManager.findCloudViewView(mOppositeUserModel.userId ?: "") != null
        )
    }

    private fun restoreCurrentCallVideoViews() {
        if (!ownsVideoSession()) {
            return
        }
        val binding = mBinding ?: return
        val videoLayoutManager = binding.tRTCVideoLayoutManager

        // Reuses the existing self layout or creates one, and stops if neither is possible.
        val selfLayout = videoLayoutManager.findCloudViewView(mSelfModel.userId) ?: addUserToManager(mSelfModel)
        if (selfLayout == null) {
            return
        }
        // Points myVideoView at the current layout so later camera opens and restarts render into
        // it.
        myVideoView = selfLayout.videoView
        updateLocalVideoVisibility(selfLayout)

        // The peer layout is rebuilt only when the policy sees either the enter callback or a
        // positive connection timestamp.
        if (CallVideoRestorePolicy.shouldRestorePeer(
                remoteEnteredCallback = isRemoteUserEnterRoom == 1,
                callConnectedElapsedRealtime = mITRTCAVCall.callConnectedElapsedRealtime
            )
        ) {
            val oppositeUserId = mOppositeUserModel.userId ?: ""
            val remoteLayout =
                videoLayoutManager.findCloudViewView(oppositeUserId) ?: addUserToManager(mOppositeUserModel)
            val remoteVideoAvailable = mITRTCAVCall.isRemoteVideoAvailable(oppositeUserId)
            remoteLayout?.setVideoAvailable(remoteVideoAvailable)
            if (remoteVideoAvailable && remoteLayout != null) {
                CallSessionController.rebindRemoteVideo(oppositeUserId, remoteLayout.videoView, false)
            }
        }

        // Local video is rebound only while the camera is on: through the controller once the call
        // UI has started, otherwise as the outgoing preview.
        if (!isCloseCamera) {
            if (mCallUiStarted) {
                CallSessionController.rebindLocalVideo(myVideoView, false)
            } else {
                showOutgoingPreview()
            }
        }
    }

    /**
     * After the views are rebuilt, the current camera and audio flags are pushed so the controls
     * match this screen's state.
     */
    fun restoreVideoRenderFromMini() {
        if (!ownsVideoSession()) {
            return
        }
        restoreCurrentCallVideoViews()
        CallSessionController.updateVideoControls(!isCloseCamera, isFrontCamera)
        CallSessionController.updateAudioControls(isMuteMic, isSpeaker)
    }

    private fun sendCustomeAVMsg() {
        if (!ownsVideoSession()) {
            return
        }
        // The gate is keyed by invite id and call type and uses the monotonic elapsedRealtime
        // clock, so wall-clock changes do not affect it.
        if (!videoRecoveryGate.canRequestPeerRecovery(boundInviteId, tCallType, SystemClock.elapsedRealtime())) {
            return
        }
        try {
            val charset = Charset.forName("UTF-8")
            val body = "Hello Word".toByteArray(charset)
            DemoLog.d("xxlfc", "1 sendCustomeAVMsg cmdID:5, data:$body")
            // trtcCloud is nullable; when it is null, nothing is sent.
            mITRTCAVCall.trtcCloud?.sendCustomCmdMsg(5, body, true, true)
            Log.d("xxlfc", "2 sendCustomeAVMsg cmdID:5, data:$body")
        } catch (e: UnsupportedEncodingException) {
            Log.d("xxlfc", "sendCustomeAVMsg   Exception    e:$e")
            e.printStackTrace()
        }
    }


    /**
     * Users other than the expected peer are ignored. The flag is set on the calling thread, and
     * the call id is captured so the UI-thread step can detect a change of call.
     */
    private fun dealOnUserEnter(userId: String) {
        if (!ownsVideoSession() || userId != mOppositeUserModel.userId) return
        val callId = boundInviteId
        isRemoteUserEnterRoom = 1
        DemoLog.d("--xxlfc", "33 isRemoteUserEnterRoom: " + isRemoteUserEnterRoom + "  userId " + userId)
        runOnUiThread { dealOnUserEnterOnUiThread(callId, userId) }
    }

    private fun dealOnUserEnterOnUiThread(expectedCallId: String, userId: String) {
        if (boundInviteId != expectedCallId || !ownsVideoSession()) return
        if (mITRTCAVCall.callConnectionState == 2) {
            showCallingView()
        }
        // A placeholder model uses the user id as its name until the profile arrives, and it
        // replaces any earlier map entry for the same id.
        val userModel = UserModel()
        userModel.userId = userId
        userModel.phone = ""
        userModel.userName = userId
        userModel.userAvatar = ""
        mCallUserModelMap[userModel.userId] = userModel

        val videoLayout = addUserToManager(userModel) ?: return
        DemoLog.d("--xxlfc", "44 isRemoteUserEnterRoom: videoLayout$videoLayout")
        val available = mITRTCAVCall.isRemoteVideoAvailable(userId)
        videoLayout.setVideoAvailable(available)
        // The remote render starts only when video is available; otherwise the layout keeps its
        // no-video state.
        if (available) {
            mITRTCAVCall.startRemoteView(userId, videoLayout.videoView)
        }
        ProfileManager.getInstance().getUserInfoByUserId(
            userId,
            object : ProfileManager.GetUserInfoCallback {
                override fun onSuccess(model: UserModel) {
                    // The profile can arrive after the call has changed, so the id is checked
                    // again, and the layout and model are looked up fresh, returning early if
                    // either has been removed.
                    if (boundInviteId != expectedCallId) return
                    val videoLayout = mBinding?.tRTCVideoLayoutManager?.findCloudViewView(userId) ?: return
                    val enteredUserModel = mCallUserModelMap[userId] ?: return
                    enteredUserModel.userName = model.userName
                    enteredUserModel.userAvatar = model.userAvatar
                    videoLayout.setUserName(enteredUserModel.userName)
                    videoLayout.setUserAvatar(enteredUserModel.userAvatar)
                }

                // On failure, the user id is shown as the name and the avatar is cleared.
                override fun onFailed(code: Int, msg: String?) {
                    if (boundInviteId != expectedCallId) return
                    val videoLayout = mBinding?.tRTCVideoLayoutManager?.findCloudViewView(userId) ?: return
                    videoLayout.setUserName(userId)
                    videoLayout.setUserAvatar("")
                }
            }
        )
    }

}
