/*
 * Runs the screen for a video call. It reacts to call-engine callbacks and to billing updates from
 * the injected coordinator, mirroring them into its own fields. Connection states drive the
 * connection prompt, and the previous state picks the recovery or ending message. Invitees who
 * reject, don't answer or are busy lose their view and their entry in the user map. Every terminal
 * event ends the screen through finishFromCallCore. Callbacks that read mOppositeUserModel rely on
 * it being set before they arrive.
 */
package com.fentavik.message.ui.call

import android.os.SystemClock
import android.util.Log
import androidx.lifecycle.Lifecycle
import com.google.gson.Gson
import com.fentavik.common.base.BaseActivity
import com.fentavik.common.bean.ChatJsonBean
import com.fentavik.common.utils.DemoLog
import com.fentavik.common.utils.ToastUtil
import com.fentavik.common.viewModel.CommonViewModel
import com.fentavik.message.R
import com.fentavik.message.billing.CallBillingCoordinator
import com.fentavik.message.databinding.ActivityTrtcVideoBinding
import com.fentavik.message.viewModel.MessageViewModel
import com.tencent.liteav.login.UserModel
import com.tencent.liteav.model.ITRTCAVCall
import com.tencent.liteav.model.TRTCAVCallListener
import com.tencent.liteav.ui.CallConnectionPrompt
import com.tencent.liteav.ui.CallErrorPrompt
import com.tencent.qcloud.tuikit.TUICommonDefine
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

class TRTCVideoCallActivity : BaseActivity<ActivityTrtcVideoBinding>() {

    //记录卡buy的分钟
    private var cardCount = 0
    /**
     * Copied from each billing update for the current session, as are endMinute, cardCount and the
     * sweet-card fields below.
     */
    private var noHaveMinute = false

    //记录用卡结束的时间
    private var endMinute = 0

    //是否是付费状态---
    private var isPay: Boolean = false
    /**
     * Mirrors state.usedSweetCard; sweetCardEndSecond holds the matching state.sweetCardEndSecond.
     */
    private var usedSweetCard = false
    private var sweetCardEndSecond = 0

    /**
     * Taken from state.feeUserId on every accepted billing update.
     */
    private var mBillingFeeUserId: Int = 0

    /**
     * Passed to the video recovery gate as the call type when command 5 arrives.
     */
    var tCallType = 4

    private lateinit var mITRTCAVCall: ITRTCAVCall

    private lateinit var mOppositeUserModel: UserModel

    /**
     * Keyed by user id; entries are removed when that user rejects, doesn't respond or is busy, so
     * each toast shows at most once per user.
     */
    private val mCallUserModelMap = mutableMapOf<String, UserModel>()
    /**
     * Invite id handed to the recovery gate so a restart is judged against this call.
     */
    private var boundInviteId: String = ""
    private var mCallUiStarted = false
    /**
     * The Lazy object is kept apart from the delegated property, so the prompt is built on first
     * use and the delegate itself can still be queried.
     */
    private val mConnectionPromptDelegate = lazy { CallConnectionPrompt(this) }
    private val mConnectionPrompt by mConnectionPromptDelegate

    /**
     * Last state from onCallConnectionStateChanged, read back as prevState to pick the recovery or
     * end message.
     */
    private var mConnectionState: Int = 0
    private var isRemoteUserEnterRoom = 0  //0 未进入  1 已进入

    private var isSpeaker = true

    /**
     * Consulted only for custom command 5 before the local camera is restarted.
     */
    private val videoRecoveryGate = CallVideoRecoveryGate()

    var isFrontCamera = true
    var isCloseCamera = false

    private var pendingRestoredLargeVideoUserId: String = ""

    private var userBeanBalance = "0.0"
    private var otherPrice = "0.0"
    var gson = Gson()
    var chatJsonBean = ChatJsonBean()

    private val mViewModel: MessageViewModel by viewModel()
    private val mCommonViewModel: CommonViewModel by viewModel()
    private val mBillingCoordinator: CallBillingCoordinator by inject()
    /**
     * Billing updates and terminations are accepted only when their session id equals this value.
     */
    private var mBillingUiSessionId: String = ""
    private val mBillingUiListener = object : CallBillingCoordinator.UiListener {
        override fun onBillingStateChanged(state: CallBillingCoordinator.UiState) {
            // Drops updates that belong to another billing session.
            if (state.sessionId != mBillingUiSessionId) return
            cardCount = state.cardCount
            noHaveMinute = state.noHaveMinute
            endMinute = state.endCallSecond
            mBillingFeeUserId = state.feeUserId
            usedSweetCard = state.usedSweetCard
            sweetCardEndSecond = state.sweetCardEndSecond
            // Clearing isPay once verification is no longer pending lets a later pending period
            // trigger a new request.
            if (!state.rechargeVerificationPending) {
                isPay = false
            }
            // The request is made only while the screen is at least STARTED and isPay is false, so
            // repeated pending updates don't stack requests.
            if (state.rechargeVerificationPending && !isPay && lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
                requestRechargeBalanceVerification()
            }
        }

        override fun onVideoCheckSucceeded() {
            // checkVideoNormal needs mOppositeUserModel; reading an unset lateinit would throw, so
            // the isInitialized check comes before the call.
            if (!isFinishing && !isDestroyed && lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED) &&
                ::mOppositeUserModel.isInitialized
            ) {
                checkVideoNormal()
            }
        }

        override fun onBillingTerminated(expectedSessionId: String) {
            // Ends the screen only for the session it is showing and only if it isn't already
            // finishing or destroyed.
            if (!isFinishing && !isDestroyed && expectedSessionId == mBillingUiSessionId) {
                finishFromCallCore()
            }
        }
    }

    //--------------------------------------监听集合--------------------------------------
    private val mTRTCAVCallListener = object : TRTCAVCallListener {


        // A successful entry is ignored here; a failure shows the error code and ends the call on
        // the UI thread.
        override fun onEnterRoomResult(success: Boolean, errorCode: Int) {
            if (!success) {
                runOnUiThread {
                    showToast("连接失败[$errorCode]")
                    finishFromCallCore()
                }
            }
        }

        // 当前只有这里回调，用于显示 音视频通话过程中的 网络状况提示 和 退出逻辑
        // 如果你有自己的连接异常页面，可以做你自己的处理
        override fun onCallConnectionStateChanged(state: Int, userId: String?) {
            // The old state must be captured before it is overwritten, so state 2 can tell which
            // outage it recovered from: 3 then 2 shows the local recovery toast, 4 then 2 shows
            // the peer one.
            val prevState = mConnectionState
            mConnectionState = state
            runOnUiThread {
                when (state) {
                    1 -> {
                        mConnectionPrompt.show("正在连接…")
                    }
                    3 -> {
                        mConnectionPrompt.show("网络异常，正在重连…")
                    }
                    2 -> {
                        // The calling view is shown once, and only if the remote user has already
                        // entered the room.
                        if (!mCallUiStarted && isRemoteUserEnterRoom == 1) {
                            showCallingView()
                        }
                        mConnectionPrompt.hide()

                        when (prevState) {
                            3 -> {
                                mConnectionPrompt.showToast("网络已恢复")
                            }
                            4 -> {
                                mConnectionPrompt.showToast("对方网络已恢复")
                            }
                        }
                    }
                    4 -> {
                        mConnectionPrompt.show("对方网络异常，正在重连…")
                    }
                    // State 5 only hides the prompt and shows a toast: after a prevState of 3 it
                    // reports a local timeout, otherwise a peer failure.
                    5 -> {
                        mConnectionPrompt.hide()
                        // 重连未成功才判为异常退出
                        mConnectionPrompt.showToast(
                            if (prevState == 3) {
                                "网络连接超时，通话已结束"
                            } else {
                                "对方网络异常，通话已结束"
                            }
                        )
                    }
                }
            }
        }

        override fun onError(code: Int, msg: String) {
            // Codes handled by CallErrorPrompt get no toast here, code 20007 gets its own message,
            // and every error ends the call.
            if (!CallErrorPrompt.handles(code)) {
                if (code == 20007) {
                    ToastUtil.show("发起通话失败，对方已经将您拉黑")
                } else {
                    ToastUtil.show(getString(R.string.send_error) + "[$code]:$msg")
                }
            }
            DemoLog.d("--xxlfc", "onError:   code ${code}  msg:${msg}")

            finishFromCallCore()
        }

        override fun onInvited(
            sponsor: String,
            userIdList: MutableList<String>,
            isFromGroup: Boolean,
            callType: Int
        ) {
            DemoLog.d("--xxlfc", "onInvited:   sponsor ${sponsor}")

        }

        override fun onGroupCallInviteeListUpdate(userIdList: MutableList<String>) {

        }

        override fun onInviteeAccepted(inviteID: String?, invitee: String?, data: String?) {

        }

        override fun onUserEnter(userId: String) {
            DemoLog.d("--xxlfc", "onUserEnter:   userId ${userId}")
            dealOnUserEnter(userId)
        }

        override fun onUserLeave(userId: String) {
            DemoLog.d("--xxlfc", "onUserLeave:   userId ${userId}")

        }

        // Only users still in the map are acted on: their view is recycled, the entry removed and
        // a toast shows their name.
        override fun onReject(userId: String) {
            DemoLog.d("--xxlfc", "onReject-- ${userId}")
            runOnUiThread {
                if (mCallUserModelMap.containsKey(userId)) {
                    mBinding?.tRTCVideoLayoutManager?.recyclerCloudViewView(userId)
                    mCallUserModelMap.remove(userId)?.let { ToastUtil.show(it.userName+getString(R.string.reject_calls)) }

                }
            }
        }

        // The toast shows even when the user isn't in the map; only the view and entry cleanup
        // depend on membership.
        override fun onRejectForInsufficientBalance(userId: String) {
            runOnUiThread {
                if (mCallUserModelMap.containsKey(userId)) {
                    mBinding?.tRTCVideoLayoutManager?.recyclerCloudViewView(userId)
                    mCallUserModelMap.remove(userId)

                }
                showToast("对方未能接通本次通话")
            }
        }

        override fun onNoResp(userId: String) {
            DemoLog.d("--xxlfc", "onNoResp-- ${userId}")
            runOnUiThread {
                if (mCallUserModelMap.containsKey(userId)) {
                    mBinding?.tRTCVideoLayoutManager?.recyclerCloudViewView(userId)
                    mCallUserModelMap.remove(userId)?.let {
                        ToastUtil.show(it.userName+getString(R.string.no_response))

                    }
                }
            }
        }

        // Same cleanup as onReject, with the line-busy text.
        override fun onLineBusy(userId: String) {
            if (mCallUserModelMap.containsKey(userId)) {
                mBinding?.tRTCVideoLayoutManager?.recyclerCloudViewView(userId)
                mCallUserModelMap.remove(userId)?.let {
                    ToastUtil.show(it.userName+getString(R.string.line_busy))

                }
            }
        }

        //被叫收到主叫取消电话的邀请
        override fun onCallingCancel() {
            // Uses the opposite user's name in the toast, then ends the screen.
            ToastUtil.show(mOppositeUserModel.userName+getString(R.string.cancel_calling))
            finishFromCallCore()
        }

        override fun onCallingTimeout() {
            ToastUtil.show(mOppositeUserModel.userName  + getString(R.string.call_time_out))

            finishFromCallCore()
        }

        // Call end and room exit both take the single finishFromCallCore exit path.
        override fun onCallEnd() {
            DemoLog.d("--xxlfc", "onCallEnd:   roomId ${mITRTCAVCall.roomId}")
            finishFromCallCore()
        }

        override fun onExitRoom() {
            DemoLog.d("--xxlfc", "onExitRoom:   roomId ${mITRTCAVCall.roomId}")
            finishFromCallCore()
        }

        override fun onUserVideoAvailable(userId: String, isVideoAvailable: Boolean) {
            // Ignores every user but the opposite one, and does nothing unless this screen owns
            // the video session.
            if (!ownsVideoSession() || userId != mOppositeUserModel.userId) return
            DemoLog.d("--xxlfc", "onUserVideoAvailable-- userId ${userId}"
                    + "  isVideoAvailable: ${isVideoAvailable}")
            val trtcVideoLayout = mBinding?.tRTCVideoLayoutManager?.findCloudViewView(userId)
            // With a view already present, its availability flag is updated and remote rendering
            // starts into its video view or stops.
            if (trtcVideoLayout != null) {
                trtcVideoLayout.setVideoAvailable(isVideoAvailable)
                if (isVideoAvailable) {
                    mITRTCAVCall.startRemoteView(userId, trtcVideoLayout.videoView)
                    DemoLog.d("--xxlfc", "onUserVideoAvailable--startRemoteView-- userId ${userId}")
                } else {
                    mITRTCAVCall.stopRemoteView(userId)
                    DemoLog.d("--xxlfc", "onUserVideoAvailable-- userId ${userId}"
                            + "  TRTCVideoLayout==null ")
                }

            } else {
                // No layout yet for the remote user: add one while fewer than two views are shown
                val count = mBinding?.tRTCVideoLayoutManager?.getmCount() ?:0
                // A view is added only for the opposite user, only when video became available,
                // and only while the manager holds fewer than two views.
                if (count < 2 && isVideoAvailable &&userId == mOppositeUserModel.userId){
                    addUserToManager(mOppositeUserModel)?.setVideoAvailable(true)
                }
            }
            // Sent on every unavailable report, including when no view exists for that user.
            if (!isVideoAvailable){
                sendCustomeAVMsg()
            }

        }

        override fun onUserAudioAvailable(userId: String, isVideoAvailable: Boolean) {
            DemoLog.d("--xxlfc", "  onUserAudioAvailable: ${userId}"
                    + " isVideoAvailable:${isVideoAvailable}")
        }

        override fun onUserVoiceVolume(userVolumes: MutableMap<String, Int>) {

            DemoLog.d("--xxlfc", "  onUserVoiceVolume: ${userVolumes}")
        }

        // Command 5 restarts the local camera when the recovery gate allows it
        override fun onRecvCustomCmdMsg(userId: String?, cmdID: Int, seq: Int, message: ByteArray?) {
            // elapsedRealtime is monotonic, so wall-clock changes can't affect the gate's timing.
            // The gate gets the invite id, call type, expected peer, the sender and whether the
            // camera is open.
            if (cmdID == 5 && ownsVideoSession()) {
                val now = SystemClock.elapsedRealtime()
                if (videoRecoveryGate.canRestartForPeer(
                        boundInviteId,
                        tCallType,
                        mOppositeUserModel.userId.orEmpty(),
                        userId,
                        !isCloseCamera,
                        now
                    )
                ) {
                    restartCamera()
                }
            }
        }

        // Only logs each user's id and quality name; call state is not changed.
        override fun onUserNetworkQualityChanged(networkQualityList: MutableList<TUICommonDefine.NetworkQualityInfo>?) {

            Log.d("qcall","trtcvideocall_"+"onUserNetworkQualityChanged  networkQualityList:"+networkQualityList?.map { it.userId+"  "+it.quality.name  })
        }
    }

}
