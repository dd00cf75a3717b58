/*
 * Holds the state of a call screen that extends BaseActivity with the ActivityTrtcVideoBinding
 * layout. Its fields cover call and room identity, lifecycle flags, device toggles, the gift
 * exchange, dialogs, icon drawables and billing values, and they start at false, zero, empty or
 * null. Timing work is kept as a HandlerThread with its own Handler and Runnable, while camera
 * restarts use a Handler bound to the main looper. The view models, the connection prompt and the
 * billing coordinator are built on first access, and the connection prompt receives this activity.
 */
package com.fentavik.message.ui.call

import android.app.Activity
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.media.AudioAttributes
import android.media.AudioManager
import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.os.Message
import android.os.SystemClock
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.ScaleAnimation
import android.view.animation.TranslateAnimation
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer
import coil.load
import coil.transform.BlurTransformation
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.google.gson.Gson
import com.gyf.immersionbar.ImmersionBar
import com.jeremyliao.liveeventbus.LiveEventBus
import com.fentavik.common.base.BaseActivity
import com.fentavik.common.bean.ChatJsonBean
import com.fentavik.common.bean.DataBean
import com.fentavik.common.bean.GiftBean
import com.fentavik.common.bean.GoldSetMealItemBean
import com.fentavik.common.bean.NewGiveGiftBean
import com.fentavik.common.bean.SubPayBean
import com.fentavik.common.bean.UserBean
import com.fentavik.common.call.CallDialRequestCoordinator
import com.fentavik.common.call.CallPageEntryResolver
import com.fentavik.common.call.CallRuntimeState
import com.fentavik.common.call.trace.CallTraceLogger
import com.fentavik.common.helper.inviteGift.CustomInviteGiftMessage
import com.fentavik.common.helper.inviteGift.InviteGiftOrders
import com.fentavik.common.helper.noAwardGift.CustomNoAwardGiftMessage
import com.fentavik.common.network.BaseResp
import com.fentavik.common.network.DataState
import com.fentavik.common.network.config.NetWorkConstants
import com.fentavik.common.params.SubPayParams
import com.fentavik.common.player.NativeVideoPlayer
import com.fentavik.common.support.Constants
import com.fentavik.common.support.WechatPay
import com.fentavik.common.support.loginInfo
import com.fentavik.common.support.myInfo
import com.fentavik.common.utils.Constents
import com.fentavik.common.utils.DemoLog
import com.fentavik.common.utils.DialogUitl
import com.fentavik.common.utils.DownloadUtil
import com.fentavik.common.utils.IMTipSender
import com.fentavik.common.utils.MessageCustomUtils
import com.fentavik.common.utils.ShockUtil
import com.fentavik.common.utils.SizeUtils
import com.fentavik.common.utils.SpUtils
import com.fentavik.common.utils.StatisticsUtil
import com.fentavik.common.utils.ToastUtil
import com.fentavik.common.utils.alipayPay
import com.fentavik.common.utils.getName
import com.fentavik.common.utils.loadImage
import com.fentavik.common.utils.loge
import com.fentavik.common.utils.showMoney
import com.fentavik.common.utils.singleclick.onSingleClick
import com.fentavik.common.utils.wxPay
import com.fentavik.common.viewModel.CommonViewModel
import com.fentavik.common.widget.dialog.GiftBottomEqualDialog
import com.fentavik.common.widget.dialog.GiveGiftPlayDialog
import com.fentavik.common.widget.dialog.InviteGiftBottomDialog
import com.fentavik.common.widget.dialog.PublicDialog
import com.fentavik.common.widget.dialog.RechargeBeanBottomDialog
import com.fentavik.common.widget.dialog.VipGiftTipDialog
import com.fentavik.common.widget.giftPlayer.AlphaMode
import com.fentavik.message.R
import com.fentavik.message.bean.AVFitBean
import com.fentavik.message.billing.CallBillingCoordinator
import com.fentavik.message.databinding.ActivityTrtcVideoBinding
import com.fentavik.message.viewModel.MessageViewModel
import com.tencent.liteav.demo.beauty.model.BeautyInfo
import com.tencent.liteav.demo.beauty.utils.BeautyUtils
import com.tencent.liteav.demo.beauty.utils.ResourceUtils
import com.tencent.liteav.demo.beauty.view.AVCallBeautyPanelDialog
import com.tencent.liteav.login.ProfileManager
import com.tencent.liteav.login.UserModel
import com.tencent.liteav.model.CallForegroundService
import com.tencent.liteav.model.ITRTCAVCall
import com.tencent.liteav.model.TRTCAVCallImpl
import com.tencent.liteav.model.TRTCAVCallListener
import com.tencent.liteav.ui.CallConnectionPrompt
import com.tencent.liteav.ui.CallErrorPrompt
import com.tencent.liteav.ui.videolayout.TRTCVideoLayout
import com.tencent.qcloud.tim.uikit.modules.conversation.base.ConversationInfo
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfoUtil
import com.tencent.qcloud.tim.uikit.utils.BlacklistInteractionChecker
import com.tencent.qcloud.tuikit.TUICommonDefine
import com.tencent.rtmp.ui.TXCloudVideoView
import java.io.File
import java.io.UnsupportedEncodingException
import java.nio.charset.Charset
import java.util.Random
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.json.JSONObject
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Screen state lives in the fields below and is filled in once by initData; the later branches
 * read flags such as mCallType, mRestoringActiveCall and isCloseCamera, so their order of
 * assignment matters.
 */
@Route(path = "/message/TRTCVideoCallActivity")
class TRTCVideoCallActivity : BaseActivity<ActivityTrtcVideoBinding>() {

    /*
     * Runs the screen for a video call. It reacts to call-engine callbacks and to billing updates from
     * the injected coordinator, mirroring them into its own fields. Connection states drive the
     * connection prompt, and the previous state picks the recovery or ending message. Invitees who
     * reject, don't answer or are busy lose their view and their entry in the user map. Every terminal
     * event ends the screen through finishFromCallCore. Callbacks that read mOppositeUserModel rely on
     * it being set before they arrive.
     */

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
     * Set once, and never cleared in this code; it makes showCallingView run only once and lets
     * bindCallUserInfo reveal the info block.
     * While true, finished downloads no longer start playback, and it is passed to
     * CallVideoRestorePolicy when reporting the large-video user.
     */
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
    /**
     * Integer flag set to 1 in dealOnUserEnter; restoreCurrentCallVideoViews treats 1 as "remote
     * user has entered".
     * Set to 1 when the remote user cannot be restored because its user id is empty.
     */
    private var isRemoteUserEnterRoom = 0  //0 未进入  1 已进入

    /**
     * Consulted only for custom command 5 before the local camera is restarted.
     * Declared as a val, so one gate instance lasts for the whole life of this activity object.
     */
    private val videoRecoveryGate = CallVideoRecoveryGate()

    var isFrontCamera = true

    /**
     * User id waiting to be promoted to the large video view; cleared only after a promotion
     * succeeds.
     * Cleared only when a large-video promotion in updateLocalVideoVisibility succeeds.
     */
    private var pendingRestoredLargeVideoUserId: String = ""

    /**
     * Passed to the gift dialog as the user's displayed balance.
     */
    private var userBeanBalance = "0.0"
    private var otherPrice = "0.0"
    /**
     * Serialized with gson for every gift message.
     */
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

        override fun onBillingTerminated(expectedSessionId: String?) {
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
                    addUserToManager(mOppositeUserModel)?.let { layout ->
                        layout.setVideoAvailable(true)
                        mITRTCAVCall.startRemoteView(userId, layout.videoView)
                    }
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

    /*
     * Hosts the full-screen video call page. init first resolves the call entry from the intent, the
     * saved invite id and whether the activity was recreated, and finishes at once with a blocked
     * notice when that entry is rejected. Otherwise it keeps the screen on, sets FLAG_SECURE on the
     * window, and makes the toolbar's right button toggle hands-free audio. onResume and onStop report
     * the page's visibility to the session and mini-window controllers, and onResume refreshes the
     * balance when any pending trigger asks for it. The invite id is saved and restored through the
     * instance-state bundle.
     */

    /**
     * A value of 2 makes downChatVideoMp4 record the cover URL but skip the download.
     */
    private var mCallType = 0 //1被叫 2主叫
    private var savedCallId = ""
    private var recreatedEntry = false
    private var restoredUiCallId: String? = null

    var mRestoringActiveCall: Boolean = false

    /**
     * Delegates entirely to CallRestoreLoadingPolicy, passing the restore flag, the bound invite
     * id and restoredUiCallId.
     */
    private fun needInitialRefreshLoading(): Boolean =
        CallRestoreLoadingPolicy.shouldShowRefreshLoading(mRestoringActiveCall, boundInviteId, restoredUiCallId)

    override fun onCreate(savedInstanceState: Bundle?) {
        // A non-null bundle marks a recreated activity; both values are set before super.onCreate
        // so they are ready when init reads them, and a missing CallInviteId becomes an empty
        // string through orEmpty.
        recreatedEntry = savedInstanceState != null
        savedCallId = savedInstanceState?.getString("CallInviteId").orEmpty()
        super.onCreate(savedInstanceState)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Written under the same key that onCreate reads, so a recreated page resolves the same
        // invite.
        outState.putString("CallInviteId", boundInviteId)
        super.onSaveInstanceState(outState)
    }


    override fun getLayoutId(): Int = R.layout.activity_trtc_video

    override fun onResume() {
        super.onResume()
        CallSessionController.onFullActivityResumed(this)
        CallMiniWindowController.refreshPermissionAndPresentation()
        refreshBalanceDisplay()
        // Called on every resume before the condition, so it runs even when
        // needRefreshBalanceOnResume alone would trigger the refresh.
        val pendingRefresh = CallSessionController.consumeBalanceRefreshPending()
        val pendingRechargeVerification = mBillingCoordinator.currentState().rechargeVerificationPending
        // Any one of the three triggers causes a single refresh, skipped while finishing or
        // destroyed; the local flag is cleared first, and a pending recharge verification takes
        // priority over the plain gold check.
        if ((needRefreshBalanceOnResume || pendingRefresh || pendingRechargeVerification) && !isFinishing && !isDestroyed) {
            needRefreshBalanceOnResume = false
            if (pendingRechargeVerification) {
                requestRechargeBalanceVerification()
            } else {
                mCommonViewModel.requestCheckBalanceGold(false, true)
            }
        }
    }

    override fun onStop() {
        // The large-view user id is reported before super.onStop, and the stop itself is reported
        // after it.
        CallSessionController.updateFullVideoLargeUser(currentFullVideoLargeUserId())
        super.onStop()
        CallSessionController.onFullVideoActivityStopped()
    }

    private var initEntry: CallPageEntryResolver.Entry? = null

    override fun init() {
        mITRTCAVCall = TRTCAVCallImpl.sharedInstance(mContext)

        val entry = CallPageEntryResolver.resolve(
            intent,
            savedCallId,
            recreatedEntry,
            2,
            mITRTCAVCall
        )
        // A non-zero rejection aborts the page. The invite id and rejection code are still
        // recorded, the dial request named in the intent is cancelled (an empty id if absent), the
        // blocked notice is shown, and the activity finishes before any window flags or views are
        // set up.
        // The dial's page entry is consumed once, so initData reuses this resolution.
        initEntry = entry
        if (entry.rejection != 0) {
            boundInviteId = entry.callId
            mBlockedCallStartResult = entry.rejection
            CallDialRequestCoordinator.cancelRequest(intent?.getStringExtra("CallDialRequestId").orEmpty())
            CallDialRequestCoordinator.showBlocked(entry.rejection)
            finish()
            return
        }

        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        window.addFlags(WindowManager.LayoutParams.FLAG_SECURE)

        initImmersionBar(false)

        ImmersionBar.with(this).apply {
            mBinding?.let { binding ->
                titleBar(binding.toolbar)
                binding.ivRight.apply {
                    setImageResource(R.drawable.ic_call_mute_nor)
                    val ivRight = this
                    ivRight.onSingleClick {
                        // Each tap flips hands-free, applies it to the call and sends the mute and
                        // speaker state to the session controller. It then updates the icon, the
                        // speaker label drawable and the toast to match the new state.
                        isSpeaker = !isSpeaker
                        mITRTCAVCall.setHandsFree(isSpeaker)
                        CallSessionController.updateAudioControls(isMuteMic, isSpeaker)
                        ivRight.setImageResource(if (isSpeaker) R.drawable.ic_call_mute_nor else R.drawable.ic_call_mute_sel)
                        mBinding?.tvSpeaker?.setCompoundDrawables(null,
                            if (isSpeaker) speakerOpen else speakerClose,
                            null, null)
                        showToast(getString(if (isSpeaker) R.string.use_speakers else R.string.use_handset))
                    }
                }
            }

            // Inside apply the innermost receiver is the ImmersionBar, so this applies its
            // configuration rather than calling the activity's init again.
            init()
        }

    }


    private fun initPostTask() {
        DemoLog.d("--xxlfc", "11 isRemoteUserEnterRoom: $isRemoteUserEnterRoom  mCallType:$mCallType")
    }

    /*
     * Sets up the waiting screen of a video call. It loads and sizes the camera, microphone and
     * speaker icons, shares the call's video layout through Constents, and lets the toolbar's
     * navigation action minimize the call through CallSessionController. A looping alpha-masked asset
     * video and a muted NativeVideoPlayer drawing into tXCloudVideoView fill the background. The
     * user's own avatar and three distinct, randomly chosen matching images fill the remaining views.
     * All setup runs once in initView, and only when the binding exists and the activity is not
     * finishing.
     */

    /**
     * Created in initView and bound to tXCloudVideoView. It stays null if initView returns early,
     * which is why every use goes through a safe call.
     * Plays the downloaded cover video; stays untouched once mCallUiStarted is true or the
     * activity is finishing.
     */
    private var mVodPlayer: NativeVideoPlayer? = null

    /**
     * Icons for the toggle states, assigned only in initView. Because they are lateinit, reading
     * one before initView runs, or after it returns early, throws.
     */
    private lateinit var cameraOpen: Drawable
    private lateinit var cameraClose: Drawable
    private lateinit var bottomCameraOpen: Drawable
    private lateinit var bottomCameraClose: Drawable
    private lateinit var micOpen: Drawable
    private lateinit var micClose: Drawable
    private lateinit var speakerOpen: Drawable
    private lateinit var speakerClose: Drawable

    override fun initView() {
        // Skips all setup when the activity is already finishing, so nothing is loaded or bound
        // for a screen that is closing.
        if (isFinishing) {
            return
        }
        mBinding?.let {
            it.setActivity(this)
            // The double-bang makes a missing drawable fail here at once, instead of later when
            // its icon is shown.
            cameraOpen = ContextCompat.getDrawable(
                mContext, R.drawable.ic_call_open_camera
            )!!
            cameraClose = ContextCompat.getDrawable(
                mContext, R.drawable.ic_call_close_camera
            )!!
            bottomCameraOpen =
                ContextCompat.getDrawable(mContext, R.drawable.ic_call_bottom_close_camera)!!
            bottomCameraClose =
                ContextCompat.getDrawable(mContext, R.drawable.ic_call_bottom_open_camera)!!
            micOpen = ContextCompat.getDrawable(
                mContext, R.drawable.ic_call_open_mic
            )!!
            micClose = ContextCompat.getDrawable(
                mContext, R.drawable.ic_call_close_mic
            )!!
            speakerOpen = ContextCompat.getDrawable(
                mContext, R.drawable.ic_call_open_speaker
            )!!
            speakerClose = ContextCompat.getDrawable(
                mContext, R.drawable.ic_call_close_speaker
            )!!
            // A Drawable draws at no size until its bounds are set. Here each one takes its own
            // minimum width and height.
            cameraOpen.setBounds(0, 0, cameraOpen.minimumWidth, cameraOpen.minimumHeight)
            cameraClose.setBounds(0, 0, cameraClose.minimumWidth, cameraClose.minimumHeight)
            bottomCameraOpen.setBounds(
                0, 0, bottomCameraOpen.minimumWidth, bottomCameraOpen.minimumHeight
            )
            bottomCameraClose.setBounds(
                0, 0, bottomCameraClose.minimumWidth, bottomCameraClose.minimumHeight
            )
            micOpen.setBounds(0, 0, micOpen.minimumWidth, micOpen.minimumHeight)
            micClose.setBounds(0, 0, micClose.minimumWidth, micClose.minimumHeight)
            speakerOpen.setBounds(0, 0, speakerOpen.minimumWidth, speakerOpen.minimumHeight)
            speakerClose.setBounds(0, 0, speakerClose.minimumWidth, speakerClose.minimumHeight)
            // Stored in a shared static field so code outside this activity can reach the same
            // video layout.
            Constents.mVideoViewLayout = it.tRTCVideoLayoutManager
            // Posted so that it runs after the toolbar has been measured. Read any earlier, the
            // toolbar height would still be zero, and the status bar spacer copies that height.
            it.toolbar.post {
                val layoutParams = it.statusBar.layoutParams as ConstraintLayout.LayoutParams
                layoutParams.height = it.toolbar.height
                it.statusBar.layoutParams = layoutParams
            }
            it.toolbar.setNavigationIcon(R.drawable.ic_call_narrow)
            // Going back does not close the call. It hands the activity to CallSessionController
            // to show the minimized floating window.
            it.toolbar.setNavigationOnClickListener {
                /*****************显示最小化悬浮窗*****************/
                CallSessionController.minimizeExplicit(this@TRTCVideoCallActivity)
            }

            it.giftVideoView.apply {
                setAlphaMode(AlphaMode.LeftAlphaRightColor)
                setVideoFromAssets("av_call_matching.mp4")
                // Reloading the same asset whenever playback ends makes the matching animation
                // loop for as long as the screen is shown.
                setOnVideoEndedListener {
                    setVideoFromAssets("av_call_matching.mp4")
                }
            }
            it.meiHuBeautyControl.visibility = View.GONE
            //MARK: video
            mVodPlayer = NativeVideoPlayer(mContext).apply {
                scaleMode = NativeVideoPlayer.ScaleMode.CENTER_CROP
            }
            mVodPlayer?.playerView = it.tXCloudVideoView
            // Muted, so the player only supplies the picture.
            mVodPlayer?.isMute = true
            mVodPlayer?.setListener(object : NativeVideoPlayer.Listener {
                override fun handleMsg(msg: Message) {
                    when (msg.what) {
                        NativeVideoPlayer.VIDEO_PLAY_PROGRESS -> {//播放进度
                        }

                        NativeVideoPlayer.VIDEO_PLAY_LOADING -> {//播放器加载状态回调
                        }

                        NativeVideoPlayer.VIDEO_PLAY_SUCCESS -> {
                        }
                    }
                }
            })

            loadImage(
                mContext, it.ivMyHead as ImageView, loginInfo.headPortrait,
                R.drawable.ic_head_default
            )

            // Picks three different names out of six. For example, if nextInt(6) gives 2, r1 shows
            // "3" and the list becomes 1, 2, 4, 5, 6. Then nextInt(5) picks from those five.
            var list = arrayListOf("1", "2", "3", "4", "5", "6")
            val random = Random()
            var nextInt = random.nextInt(list.size)
            it.r1.setImageResource(ResourceUtils.getDrawableId("@ic_matching_" + list[nextInt]))
            // Removing the chosen entry stops the next pick from repeating it. The list shrinks
            // from 6 to 5 to 4, so each nextInt bound always matches the current size.
            list.removeAt(nextInt)
            nextInt = random.nextInt(list.size)
            it.r2.setImageResource(ResourceUtils.getDrawableId("@ic_matching_" + list[nextInt]))
            list.removeAt(nextInt)
            nextInt = random.nextInt(list.size)
            it.r3.setImageResource(ResourceUtils.getDrawableId("@ic_matching_" + list[nextInt]))
        }

    }

    /*
     * Sets up the video call screen for an incoming call, an outgoing call or a "matching" call, or
     * restores a call already in progress. initData reads the intent extras and resolves the entry
     * through CallPageEntryResolver. It then either takes the camera, mic and speaker flags from the
     * restored session state or from the extras, and registers the call listener. Next it places the
     * local video, turns the camera on or off, and answers, dials or only previews depending on the
     * branch. Finally it binds the page to CallSessionController with a call phase, starts the
     * foreground service and subscribes to gift and balance events.
     */

    /**
     * Keyed by userId; on the matching and caller paths the opposite user is put here, while the
     * callee path does not add it in this method.
     * Keyed by user id; entries are removed when that user rejects, doesn't respond or is busy, so
     * each toast shows at most once per user.
     */
    internal val mCallUserModelMap = mutableMapOf<String, UserModel>()
    private var mediaPlayer: MediaPlayer? = null

    //房间号
    internal var roomId: Int = 0
    /**
     * Snapshot of CallDialRequestCoordinator.epoch() taken at entry, after the rejection check
     * passed.
     */
    private var callEntryEpoch: Long = 0L
    /**
     * True only for a caller page that is neither restoring nor opened with avCallAfterCall; such
     * entries leave the camera alone in initData.
     */
    private var freshOutgoingEntry: Boolean = false
    /**
     * Invite id passed to every session, billing, camera, hangup and ringtone check. The empty
     * default binds to no invite.
     * A blank value means no call is bound, and restartCamera then does nothing.
     * Invite id handed to the recovery gate so a restart is judged against this call.
     */
    internal var boundInviteId: String = ""
    /**
     * Holds the engine's room id only when the engine's current call matches boundInviteId,
     * otherwise 0.
     * Paired with boundInviteId; ownsVideoSession compares both with the call object's current
     * room and call id.
     */
    private var boundVideoRoomId: Int = 0
    /**
     * Set to 5 when the previous call page is still closing, to entry.rejection when the resolver
     * refuses the entry, and to 1 when accept fails.
     * Any non-zero value makes finish keep the call alive instead of ending it.
     */
    private var mBlockedCallStartResult: Int = 0

    private lateinit var myVideoView: TXCloudVideoView

    //自己的model
    private lateinit var mSelfModel: UserModel
    internal lateinit var mOppositeUserModel: UserModel

    /**
     * Must be assigned before any click or showTimeCount runs; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    internal lateinit var mITRTCAVCall: ITRTCAVCall

    private var isMuteMic: Boolean = false //是否静音麦克风

    private var isSpeaker: Boolean = true //true：扬声器开启  false；听筒

    /**
     * True means the camera is off. tvCamera and tvCloseCamera both flip this one flag, so the two
     * buttons always show the same state.
     * When true, checkVideoNormal never restarts the local camera.
     */
    private var isCloseCamera: Boolean = false //是否关闭摄像头

    /**
     * Together with the next two fields, this holds the timer: the thread, a Handler that posts onto
     * it and the Runnable to run. All three stay null until assigned.
     */
    private var mTimeHandlerThread: HandlerThread? = null
    private var mTimeHandler: Handler? = null
    private var mTimeRunnable: Runnable? = null

    /**
     * Filled from the CALL_ROOM_TYPE extra (default 4); the value 2 together with mCallType 1
     * makes initData call restartCamera.
     * The default 4 matches neither 1 nor 2, so the room-release branch in finish and the
     * match-clear branch in onDestroy stay off unless this is reassigned.
     * Passed to the video recovery gate as the call type when command 5 arrives.
     */
    private var tCallType = 4
    private var mIsPreferential = false //是否享受优惠
    private var mCallSweetCard = 0 // 甜心卡
    private var mCallSweetDiscount = 0

    /**
     * The order matters: entry checks come first, then the listener and restored state, then the
     * video layout and camera, then the branch-specific answer or dial, and the session binding
     * comes last.
     */
    override fun initData() {
        if (isFinishing) return
        mBinding?.let { binding ->
            mCallType = intent?.extras?.getInt("callType", 1) ?: 1
            tCallType = intent?.extras?.getInt("CALL_ROOM_TYPE", 4) ?: 4
            mIsPreferential = intent?.extras?.getBoolean("is_preferential", false) ?: false
            // Only incoming pages check whether the previous call's page is still finishing. The
            // plain return leaves initData entirely, so none of the later setup runs.
            if (mCallType == 1) {
                val callImpl = TRTCAVCallImpl.sharedInstance(mContext) as TRTCAVCallImpl
                // 同步拦截：上一通通话的页面尚未结束时，直接结束本页面。
                if (callImpl.isWaitingLastActivityFinished()) {
                    mBlockedCallStartResult = 5
                    finishActivity()
                    return
                }
            }
            mITRTCAVCall = TRTCAVCallImpl.sharedInstance(mContext)
            // The resolver sees the saved call id and whether the activity was recreated, and
            // returns the call id, a rejection code and whether this is a restore.
            val entry = initEntry ?: CallPageEntryResolver.resolve(intent, savedCallId, recreatedEntry, 2, mITRTCAVCall)
            boundInviteId = entry.callId
            boundVideoRoomId = if (mITRTCAVCall.isCurrentCall(boundInviteId)) mITRTCAVCall.roomId else 0
            // A non-zero rejection cancels the pending dial request and shows the blocked notice.
            // Then return@let ends only this block, and the statements after the let still run.
            if (entry.rejection != 0) {
                mBlockedCallStartResult = entry.rejection
                CallDialRequestCoordinator.cancelRequest(intent?.getStringExtra("CallDialRequestId").orEmpty())
                CallDialRequestCoordinator.showBlocked(entry.rejection)
                finish()
                return@let
            }
            mRestoringActiveCall = entry.restoring
            restoredUiCallId = intent?.getStringExtra("CallRestoredUiCallId")
            // The extra is read once and removed, so a later read of the same intent gets null
            // instead of a stale id.
            intent?.removeExtra("CallRestoredUiCallId")
            callEntryEpoch = CallDialRequestCoordinator.epoch()
            // Example: callType 2, not restoring, avCallAfterCall absent gives true. The same call
            // with avCallAfterCall=true gives false.
            freshOutgoingEntry = mCallType == 2 && !mRestoringActiveCall &&
                intent?.getBooleanExtra("avCallAfterCall", false) != true
            CallSessionNotification.cancelIncoming(this)
            // The listener is attached before any restore, accept or dial below, so engine
            // callbacks raised by those calls reach this page.
            mITRTCAVCall.addListener(mTRTCAVCallListener)
            val restoredState = if (mRestoringActiveCall) CallSessionController.controlStateForRestore(this) else null
            // On restore, the saved flags replace the defaults and are pushed back to the engine
            // (mic mute, hands-free) before the UI is redrawn from them. Remote name, city and age
            // are copied only when they had been loaded.
            if (restoredState != null) {
                isCloseCamera = !restoredState.cameraEnabled
                isFrontCamera = restoredState.useFrontCamera
                isMuteMic = restoredState.micMuted
                isSpeaker = restoredState.speakerOn
                pendingRestoredLargeVideoUserId = restoredState.fullVideoLargeUserId.orEmpty()
                if (restoredState.remoteDetailsLoaded) {
                    mCallDisplayName = restoredState.remoteDisplayName
                    mCallDisplayCity = restoredState.remoteDisplayCity
                    mCallDisplayAge = restoredState.remoteDisplayAge
                }
                mITRTCAVCall.setMicMute(isMuteMic)
                mITRTCAVCall.setHandsFree(isSpeaker)
                applyCallControlStateToUi()
            }

            // Without restored state, only an incoming call takes its initial camera-off flag from
            // the isClostCamera extra.
            if (restoredState == null && mCallType == 1) {
                isCloseCamera = intent?.extras?.getBoolean("isClostCamera", false) ?: false
            }
            // The call counts as already answered only when restoring and the runtime phase is
            // CONNECTED or RECONNECTING.
            val conversationAlreadyAccepted = mRestoringActiveCall &&
                CallRuntimeState.snapshot().phase in setOf(CallRuntimeState.Phase.CONNECTED, CallRuntimeState.Phase.RECONNECTING)

            // The thread must be started before its looper is read for the Handler.
            mTimeHandlerThread = HandlerThread("time-count-thread")
            mTimeHandlerThread?.start()
            mTimeHandler = Handler(mTimeHandlerThread!!.looper)

            mSelfModel = CallPageEntryResolver.currentSelfModel()
            binding.tRTCVideoLayoutManager.setMySelfUserId(mSelfModel.userId)
            DemoLog.d("--xxlfc", " 11 mSelfModel.userId " + mSelfModel.userId)
            // If the self tile cannot be added, initData returns at once, skipping the camera, the
            // branches and the binding.
            val videoLayout = addUserToManager(mSelfModel) ?: return
            DemoLog.d("--xxlfc", "22  videoLayout")
            updateLocalVideoVisibility(videoLayout)
            myVideoView = videoLayout.videoView
            // 新发起的呼叫不在此处开关摄像头
            if (!freshOutgoingEntry) {
                if (isCloseCamera) {
                    mITRTCAVCall.closeCamera()
                } else {
                    mITRTCAVCall.openCamera(isFrontCamera, myVideoView)
                }
            }
            DemoLog.d("--xxlfc", "33  openCamera")
            initBeauty()
            // These counters reset on every entry; mCallSweetCard is later copied into the engine
            // before dialing.
            cardCount = 0
            mCallSweetCard = 0
            mCallSweetDiscount = 0

            val avCallMatching = intent?.extras?.getBoolean("avCallMatching", false) ?: false
            val avCallAfterCall = intent?.extras?.getBoolean("avCallAfterCall", false) ?: false

            binding.tvCloseCamera.visibility = View.VISIBLE
            binding.tvCamera.visibility = View.VISIBLE

            // The matching path never dials or accepts here. It only shows the blurred avatar and
            // preview, downloads the chat video if one is given, and loops the ring tone.
            if (avCallMatching) { //秒匹配
                binding.clMatching.visibility = View.GONE
                otherPrice = intent?.extras?.getString("price", "0.0") ?: "0.0"
                binding.tvPrice.text = "免费通话"
                binding.tvPrice.visibility = View.VISIBLE
                if (cardCount > 0) {
                    binding.tvPrice.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG
                } else {
                    binding.tvCard.visibility = View.GONE
                }
                // The extra must be present; a null value fails the cast to UserModel.
                mOppositeUserModel = intent?.extras?.getSerializable("user_model") as UserModel
                mCallUserModelMap[mOppositeUserModel.userId] = mOppositeUserModel
                binding.ivDefault.load(mOppositeUserModel.userAvatar) {
                    transformations(BlurTransformation(mContext))
                }
                val chatVideo = intent?.extras?.getString("chatVideo", "")
                if (!chatVideo.isNullOrEmpty()) {
                    downChatVideoMp4(chatVideo)
                }

                loadImage(mContext, binding.ivCover, mOppositeUserModel.userAvatar, R.drawable.ic_head_default)
                showOutgoingPreview()

                // The bell plays in a loop on the ring stream. Any failure in setDataSource,
                // prepare or start is logged, and the page carries on without a tone.
                mediaPlayer = MediaPlayer()
                mediaPlayer?.isLooping = true // 设置循环播放
                mediaPlayer?.setAudioAttributes(
                    AudioAttributes.Builder()
                        .setLegacyStreamType(AudioManager.STREAM_RING)
                        .build()
                )
                try {
                    mediaPlayer?.setDataSource(mContext, Uri.parse("android.resource://" + mContext.packageName + "/" + R.raw.call_bell))
                    mediaPlayer?.prepare() // 准备
                    mediaPlayer?.start() // 播放
                } catch (e: Exception) {
                    CallTraceLogger.pageFailure(this, e)
                    e.printStackTrace()
                }
            } else {
                binding.clMatching.visibility = View.GONE
                otherPrice = intent?.extras?.getString("price", "0.0") ?: "0.0"
                // A blank price string is normalised to "0.0", just like a missing one.
                if (otherPrice.isNullOrBlank()) {
                    otherPrice = "0.0"
                }
                // The camera button label and icons follow isCloseCamera, which may already come
                // from restored state or the extra.
                if (mCallType == 1) { //被叫
                    if (isCloseCamera) {
                        binding.tvCloseCamera.text = "开启摄像头"
                        binding.tvCloseCamera.setCompoundDrawables(
                            null,
                            bottomCameraClose,
                            null,
                            null
                        )
                        binding.tvCamera.setCompoundDrawables(
                            null,
                            cameraClose,
                            null,
                            null
                        )
                    } else {
                        binding.tvCloseCamera.text = "关闭摄像头"
                        binding.tvCloseCamera.setCompoundDrawables(
                            null,
                            bottomCameraOpen,
                            null,
                            null
                        )
                        binding.tvCamera.setCompoundDrawables(
                            null,
                            cameraOpen,
                            null,
                            null
                        )
                    }
                    binding.llTime.visibility = View.GONE
                    mOppositeUserModel = intent?.extras?.getSerializable("beingcall_user_model") as UserModel
                    // On restore, an answered call re-attaches the remote user at once; otherwise
                    // the connecting prompt waits for the engine. A fresh incoming call is
                    // accepted by invite id here.
                    if (mRestoringActiveCall) {
                        if (conversationAlreadyAccepted) {
                            restoreActiveRemoteUser()
                        } else {
                            mConnectionPrompt.show("正在连接…")
                        }
                    } else {
                        // A false result means the invite is no longer valid. The page records
                        // result 1, shows a toast and closes.
                        val accepted = mITRTCAVCall.accept(boundInviteId)
                        if (!accepted) {
                            mBlockedCallStartResult = 1
                            showToast("本次通话邀请已结束")
                            finish()
                            return@let
                        }
                        mConnectionPrompt.show("正在连接…")
                    }
                } else {
                    binding.tvPrice.text = "免费通话"

                    binding.tvPrice.visibility = View.VISIBLE

                    if (cardCount > 0) {
                        binding.tvPrice.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG
                    } else {
                        binding.tvCard.visibility = View.GONE
                    }
                    mOppositeUserModel = intent?.extras?.getSerializable("user_model") as UserModel
                    mCallUserModelMap[mOppositeUserModel.userId] = mOppositeUserModel
                    binding.ivDefault.load(mOppositeUserModel.userAvatar) {
                        transformations(BlurTransformation(mContext))
                    }
                    val chatVideo = intent?.extras?.getString("chatVideo", "")
                    if (!chatVideo.isNullOrEmpty()) {
                        downChatVideoMp4(chatVideo)
                    }
                    loadImage(mContext, binding.ivCover, mOppositeUserModel.userAvatar, R.drawable.ic_head_default)

                    binding.tvSweetCardTip.visibility = View.GONE

                    // A restored caller page shows the preview and re-attaches the remote user
                    // only if the call was answered. An after-call page only previews. Only a
                    // fresh entry dials.
                    if (mRestoringActiveCall) {
                        showOutgoingPreview()
                        if (conversationAlreadyAccepted) {
                            restoreActiveRemoteUser()
                        }
                    } else if (avCallAfterCall) {
                        showOutgoingPreview()
                    } else {
                        // The sweet-card count is handed over only when the engine is a
                        // TRTCAVCallImpl.
                        val callImpl = mITRTCAVCall as? TRTCAVCallImpl
                        callImpl?.mSweetCardCount = mCallSweetCard
                        val userId = mOppositeUserModel.userId ?: ""
                        // When the dial does not start, the preview, room id, room request and
                        // ring tone are all skipped.
                        val started = startOutgoingCall(userId)
                        if (!started) return@let
                        showOutgoingPreview()
                        // The room id is read after dialing, so it reflects the call just created.
                        roomId = mITRTCAVCall.roomId
                        DemoLog.d("xxlfc", "1  roomId: $roomId")
                        dealCreatRoomRequest(userId)
                        mediaPlayer = MediaPlayer()
                        mediaPlayer?.isLooping = true // 设置循环播放
                        mediaPlayer?.setAudioAttributes(
                            AudioAttributes.Builder()
                                .setLegacyStreamType(AudioManager.STREAM_RING)
                                .build()
                        )
                        try {
                            mediaPlayer?.setDataSource(mContext, Uri.parse("android.resource://" + mContext.packageName + "/" + R.raw.call_bell))
                            mediaPlayer?.prepare() // 准备
                            mediaPlayer?.start() // 播放
                        } catch (e: Exception) {
                            CallTraceLogger.pageFailure(this, e)
                            e.printStackTrace()
                        }
                    }
                }
            }
            // Example: a restore with runtime phase RECONNECTING keeps RECONNECTING. A restore
            // with IDLE or ENDED falls back to CONNECTING for callee pages and OUTGOING for caller
            // pages.
            val activePhase = if (mRestoringActiveCall &&
                CallRuntimeState.snapshot().phase !in setOf(CallRuntimeState.Phase.IDLE, CallRuntimeState.Phase.ENDED)
            ) {
                CallRuntimeState.snapshot().phase
            } else if (mCallType == 1) {
                CallRuntimeState.Phase.CONNECTING
            } else {
                CallRuntimeState.Phase.OUTGOING
            }
            // The session controller is given the camera-enabled flag as the inverse of
            // isCloseCamera.
            CallSessionController.bindVideoActivity(
                this,
                mOppositeUserModel,
                activePhase,
                !isCloseCamera,
                isFrontCamera,
            )
            startCallForegroundService()
            // Each observer is tied to this activity's lifecycle via observe(this) and forwards
            // the event to a handler together with the page.
            LiveEventBus
                .get("gold_balance_changed", String::class.java)
                .observe(this) { userId -> onBalanceChanged(this, userId) }

            LiveEventBus.get<Any>("paySuccess").observe(this) { o -> onWechatPayResult(this, o) }
            LiveEventBus.get("inviteGiftRefuseOfDialog", CustomInviteGiftMessage::class.java)
                .observe(this) { message -> onPreGiftRefused(this, message) }

            LiveEventBus.get("inviteGiftAgreeOfDialog", CustomInviteGiftMessage::class.java)
                .observe(this) { message -> onPreGiftSubmitted(this, message) }
        }

        DemoLog.d("--xxlfc", "00 isRemoteUserEnterRoom: $isRemoteUserEnterRoom  mCallType:$mCallType")
        // The post task is set up only for incoming calls.
        if (mCallType == 1) {
            initPostTask()
        }

        DemoLog.d("--xxlfc", "-------------------------tCallType: $tCallType  mCallType:$mCallType  sex:${loginInfo.sex}")
        // On a fresh incoming call with room type 2 the camera is restarted; restored pages skip
        // this.
        if (!mRestoringActiveCall) {
            if (tCallType == 2 && mCallType == 1) {
                restartCamera()
            }
        }

        // A user id that does not parse as an Int becomes -1 after logging, and the profile
        // request is skipped.
        val userId = try {
            mOppositeUserModel.userId.toInt()
        } catch (e: Exception) {
            CallTraceLogger.pageFailure(this, e)
            e.printStackTrace()
            -1
        }
        if (userId != -1) {
            mCommonViewModel.requestGetHisPage(userId)
        }
        // A null user id is stored as an empty string.
        Constants.setCurrentAVCallUserID(mOppositeUserModel.userId ?: "")
    }

    /*
     * Runs the activity side of an outgoing video call: it starts the call through mITRTCAVCall,
     * records the resulting invite and room ids in the intent and in CallSessionController, and asks
     * the view model to create a room for the target user. Camera and mute state is kept in local
     * flags and copied to CallSessionController after each change, so the shared session always
     * mirrors this screen. Gift messages are checked against this activity's owner id before any order
     * request is sent. mITRTCAVCall, mSelfModel and mOppositeUserModel must be set before the methods
     * that read them run.
     */

    /**
     * Starts as the class name plus the identity hash, and is replaced by the id from
     * CallSessionController.foregroundOwnerId when the foreground service starts.
     * Combines the class name with System.identityHashCode of this object, so the value is tied to
     * this instance and not only to the class.
     * Computed once per instance from the class name and identity hash, so the service stop in
     * finish names this page as its owner.
     */
    private var mCallForegroundServiceOwnerId = "${javaClass.name}:${System.identityHashCode(this)}"
    /**
     * Set once the service has been started, so a second start request does nothing.
     * finish stops the foreground service only when this is true and the call is not preserved,
     * and it clears the flag first.
     */
    private var mCallForegroundServiceStarted = false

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
     * Agreeing to a gift invite passes the pre-gift order, as the audio call page does.
     */
    private fun SendPreparedGift(target: TRTCVideoCallActivity, prepared: InviteGiftOrders.Request) {
        target.mViewModel.requestPassPreGiftOrder(prepared)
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

    /*
     * Runs the video-call screen. It observes LiveData from MessageViewModel and CommonViewModel and
     * turns each result into a layout update, a chat message, a dialog or a follow-up request. Paid
     * actions follow a chain: a gift order or invite result, then a balance recheck on success, or on
     * STATE_NO_BEAN the gold price list, the recharge dialog, a wallet order and the payment.
     */

    /**
     * Set to true whenever a balance check does not succeed, together with the controller's
     * pending-refresh mark.
     */
    private var needRefreshBalanceOnResume = false
    /**
     * Nullable, and every handler reaches it through safe calls, so results that arrive while no
     * dialog exists are dropped.
     */
    @JvmField
    var giftBottomDialog: GiftBottomEqualDialog? = null
    private var inviteGiftBottomDialog: InviteGiftBottomDialog? = null
    /**
     * Read together with inviteGiftNumber when a pre-order succeeds, so both must be set before
     * that result is delivered.
     */
    lateinit var inviteGiftBean:GiftBean
    var inviteGiftNumber = 0 //礼物数量

    override fun initViewModel() {
        // Returning here registers no observers at all, and the initial balance request is skipped
        // as well.
        if (isFinishing) return
        val binding = mBinding ?: return
        // When needLoading is false the spinner is forced off, whatever value loading carries.
        mViewModel.loadingLiveData.observe(this, Observer {
            if (it.needLoading) {
                showLoading(it.loading)
            } else {
                showLoading(false)
            }
        })

        // A success with a null result returns without finishing; only STATE_FAILED closes the
        // screen.
        mViewModel.AVFitData.observe(this, Observer {
            if (it.dataState == DataState.STATE_SUCCESS) {
                val aVFitBean:AVFitBean? = it.result ?: return@Observer
                ProfileManager.getInstance().getUserInfoByUserId(
                    aVFitBean?.userId.toString(),
                    object : ProfileManager.GetUserInfoCallback {
                        override fun onSuccess(userModel: UserModel?) {
                            if (userModel == null) return
                            mOppositeUserModel =  userModel
                        }

                        // Any failed profile lookup closes the call screen.
                        override fun onFailed(code: Int, msg: String?) {
                            DemoLog.e("xxlfc",msg.orEmpty())
                            finish()
                        }
                    })
            }else if(it.dataState == DataState.STATE_FAILED){
                finish()
            }
        })
        // On success the custom gift message carries the returned order number, and a local tip
        // follows. Any other state posts the server message as a tip sent from the peer into the
        // user's own conversation.
        mViewModel.createPreGiveGiftOrderData.observe(this) {
            if (it.dataState == DataState.STATE_SUCCESS) {
                //赠送礼物
                sendInviteGift(inviteGiftBean, inviteGiftNumber, it.result!!.orderNo)
                sendInviteGiftTip(inviteGiftBean, inviteGiftNumber)
            } else {
                //预下单失败
                sendChatTip(it.msg, mOppositeUserModel.userId, loginInfo.userId.toString())
            }
        }
        // Results whose request is not an InviteGiftOrders.Request are ignored.
        mViewModel.refusePreGiftOrderData.observe(this) { response  ->
            val user = response.request as? InviteGiftOrders.Request ?: return@observe
            // The && conditions are evaluated left to right, so consumeForUi runs whenever the
            // peer is known, even for a failed result; the tip is sent only when it also returns
            // true and the state is success.
            if (::mOppositeUserModel.isInitialized && InviteGiftOrders.consumeForUi(
                    user,
                    peerUserId = mOppositeUserModel.userId.orEmpty(),
                    current = CallSessionController.currentSessionKey()
                ) && response.result.dataState == DataState.STATE_SUCCESS
            ) {
                // Here the logged-in user is the sender and the peer's conversation is the target,
                // the reverse of the pre-order failure tip.
                sendChatTip(
                    "对方已经拒绝您的礼物邀请",
                    loginInfo.userId.toString(),
                    mOppositeUserModel.userId
                )
            }
        }
        // Uses the same gating as the refuse handler. The gift details come from the request that
        // was sent, not from mOppositeUserModel or the response.
        mViewModel.passPreGiftOrderData.observe(this) { response->
            val user = response.request as? InviteGiftOrders.Request ?: return@observe
            if (::mOppositeUserModel.isInitialized && InviteGiftOrders.consumeForUi(
                    user,
                    peerUserId = mOppositeUserModel.userId.orEmpty(),
                    current = CallSessionController.currentSessionKey()
                )
            ) {
                val top = response.result
                val giftData = user.gift
                // A success with a null result does nothing; STATE_NO_BEAN opens the recharge flow
                // starting at page 1.
                if (top.dataState == DataState.STATE_SUCCESS) {
                    if (top.result != null) {
                        val entityMessageObject = CustomNoAwardGiftMessage()
                        entityMessageObject.giftId = giftData.giftId.toString()
                        entityMessageObject.giftType = giftData.giftType
                        entityMessageObject.giftName = giftData.giftName //礼物名称
                        entityMessageObject.giftAnimation = giftData.giftAnimation //礼物动画
                        entityMessageObject.giftNumber = giftData.giftNumber.toString() //礼物数量
                        entityMessageObject.giftImage = giftData.giftImage
                        entityMessageObject.sendUserId = loginInfo.userId.toString()
                        entityMessageObject.receiveUserName = user.prepared.peerName
                        entityMessageObject.receiveUserId = mOppositeUserModel.userId.toString()
                        entityMessageObject.receiveUserFaceUrl = user.prepared.peerAvatar
                        entityMessageObject.giftGold = giftData.giftGold
                        entityMessageObject.giftAmt = giftData.giftAmt
                        entityMessageObject.sendType = "2"
                        val info = MessageInfoUtil.buildCustomMessage(
                            Gson().toJson(entityMessageObject), giftData.giftName, null
                        )
                        val conversationInfo = ConversationInfo()
                        conversationInfo.isGroup = false
                        // The C2C conversation id is the prefix plus the peer id, so peer "1001"
                        // gives "c2c_1001"; sendInviteGift builds it the same way.
                        conversationInfo.id = "c2c_" + mOppositeUserModel.userId
                        MessageCustomUtils().sendCustomMessage(info, gson.toJson(chatJsonBean),conversationInfo)
                        //播放礼物动画
                        GiveGiftPlayDialog(mContext, giftData.giftAnimation) {
                        }.show()
                        // Rechecks the balance, because the accepted gift has changed it.
                        mCommonViewModel.requestCheckBalanceGold()
                    }
                } else if (top.dataState == DataState.STATE_NO_BEAN) {
                    mCommonViewModel.requestGoldQueryList(1)
                }
            }
        }
        // Any non-success shows the server message or a fallback text, then clicks hang-up;
        // onBackPressed then minimizes the call, as on the audio call page.
        mViewModel.creatRoomData.observe(this, Observer { it ->
            DemoLog.d("xxlfc","creatRoomData:${it.result?.msg}")
            if(it.result.dataState!= DataState.STATE_SUCCESS){
                DialogUitl.showSimpleTipDialog(this,it.result.msg?:"创建失败！")
                binding?.tvHangup?.performClick()
                onBackPressed()
            }
        })
        // The spinner is shown only when the controller will not keep the connecting page alive
        // for this peer.
        mCommonViewModel.requestCheckBalanceGold(
            needInitialRefreshLoading(),
            true
        )
        mCommonViewModel.loadingLiveData.observe(this, Observer {
            if (it.needLoading) {
                showLoading(it.loading)
            } else {
                showLoading(false)
            }
        })
        // On success the text is refreshed from loginInfo; any other state records the refresh as
        // pending, both locally and in CallSessionController.
        mCommonViewModel.checkBalanceGoldData.observe(this) {
            if (it.dataState == DataState.STATE_SUCCESS) {
                refreshBalanceDisplay()
                return@observe
            }
            needRefreshBalanceOnResume = true
            CallSessionController.markBalanceRefreshPending()
        }
        // The gift list goes to whichever of the two gift dialogs currently exists.
        mCommonViewModel.giftConfData.observe(this, Observer {
            if (it.dataState == DataState.STATE_SUCCESS) {
                giftBottomDialog?.setGiftList(it.result)
                inviteGiftBottomDialog?.setGiftList(it.result)
            }
        })

        mCommonViewModel.newGiveGiftOrderData.observe(this, Observer {
            handleGiftResult(this, mCommonViewModel, it)
        })
        mCommonViewModel.goldQueryListData.observe(this, Observer {
            handleRechargeResult(this, it)
        })
        mCommonViewModel.walletCreateOrderData.observe(this, Observer {
            handlePayOrderResult(this, it)
        })
        mCommonViewModel.subPayData.observe(this, Observer {
            handleSubPayResult(this, it)
        })
        mCommonViewModel.getHisPageData.observe(this, Observer {
            handleUserInfoResult(this, it)
        })
    }

    /*
     * Handles the server responses for a one-to-one video call: gift sending, gold recharge, payment,
     * and the remote user's profile. A gift success sends a custom chat message, plays the gift
     * animation and refreshes the balance. A no-bean response fetches gold packages, and their success
     * shows a recharge dialog. A pay-order response stores the order number on subPayParams and
     * requests payment, and that response starts the payment by payType. mOppositeUserModel,
     * myGiftBean and subPayParams are lateinit and must be assigned before their responses arrive.
     */

    /**
     * Read only in handleGiftResult, so it must hold the gift that was requested before that
     * response arrives.
     * Last gift and count chosen in either gift dialog, stored before the blacklist check or order
     * request runs, so they are set even when the send is later refused.
     */
    private lateinit var myGiftBean: GiftBean
    /**
     * Copied as a string into the gift message and stays 0 until a gift is chosen.
     */
    private var myGiftNumber = 0
    /**
     * payType chooses the payment route, and merchantOrderNo is overwritten by each pay-order
     * response.
     * Payment parameters built when a recharge package is picked, kept in a field so they outlive
     * the dialog callback.
     * Read by paySuccess; calling it before this is assigned throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var subPayParams: SubPayParams
    private val gson = Gson()
    /**
     * Together with the age and city below, filled only from a profile that matches the opposite
     * user; empty or 0 means unknown.
     */
    private var mCallDisplayName: String = ""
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
            GiveGiftPlayDialog(mContext, myGiftBean.animation) { }.show()
            mCommonViewModel.requestCheckBalanceGold()
        } else if (it.dataState == DataState.STATE_NO_BEAN) {
            // Asks for the gold packages with argument 1; handleRechargeResult shows them.
            mCommonViewModel.requestGoldQueryList(1)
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
            result.subPayParams.merchantOrderNo = responseResult.data.orEmpty()
            result.mCommonViewModel.requestSubPay(result.subPayParams)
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
            Constants.wechatPay = WechatPay.TRTCVideoCallActivity
            // 1 uses the signed prepay fields, 2 uses the response body, and any other value
            // starts nothing.
            when (result.subPayParams.payType) {
                1 ->
                    wxPay(
                        result.mContext,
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
                    if (userBean.isDwell == 1) userBean.dwellCity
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
            else -> {}
        }
    }

     private fun checkVideoNormal() {
         // Only the activity that owns the video session repairs the video.
         if (!ownsVideoSession()) {
             return
         }
        val mTRTCVideoLayoutManager = mBinding?.tRTCVideoLayoutManager?: return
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

    /*
     * Drives the on-screen controls of a video call. Each tap toggles camera, mic, speaker or camera
     * facing on mITRTCAVCall, reports the new state to CallSessionController and swaps the matching
     * icon or label. Both hang-up paths end the call and then finish the activity half a second later
     * if it still exists. applyCallControlStateToUi repaints every control from the boolean flags
     * alone. A call timer counts whole seconds from the call's connected timestamp and reschedules
     * itself every second on mTimeHandler.
     */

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
    /**
     * Chooses which view the tvCloseCamera branch hands to openCamera when the camera is turned
     * back on.
     * True from showOutgoingPreview until showCallingView; the posted camera open checks it again
     * before acting.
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
                                LiveEventBus.get<Any>("Women_hangup_room").post(roomId)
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

    /*
     * Runs a one-to-one video call screen: a camera preview is shown while the call is pending, and
     * the screen switches once to the in-call layout when connected, binding the other party's name,
     * city and age and starting billing. Camera and room operations go through mITRTCAVCall, which
     * must be initialised along with both user models before showCallingView runs. The flags
     * mShowingOutgoingPreview and mCallUiStarted record which layout is live and gate deferred camera
     * work. boundInviteId ties camera restarts and recharge verification to one call.
     */

    private var mCallEnding = false
    /**
     * Built on the main looper, so any Runnable posted here, such as the one held in
     * pendingCameraRestart, runs on the UI thread.
     */
    private val cameraRestartHandler = Handler(Looper.getMainLooper())
    /**
     * While non-null, restartCamera will not schedule another restart.
     * Runnable posted on cameraRestartHandler; it is cleared both when it runs and when it is
     * cancelled.
     */
    private var pendingCameraRestart: Runnable? = null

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
        val coordinator = mBillingCoordinator
        val balanceSessionId = coordinator.currentState().sessionId
        val callRuntimeSessionKey = CallRuntimeState.snapshot().sessionKey
        val callInviteId = boundInviteId
        val verificationUserId = loginInfo.userId
        mCommonViewModel.requestCheckBalanceGold(needLoading) {
            if (balanceSessionId.isBlank() || balanceSessionId != coordinator.currentState().sessionId) {
                return@requestCheckBalanceGold
            }
            CallSessionController.completeRechargeReconciliation(
                callRuntimeSessionKey,
                callInviteId,
                verificationUserId,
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
        val age = if (Constants.isShowAge && mCallDisplayAge > 0) "${mCallDisplayAge}岁" else ""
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
        mConnectionPrompt.hide()
        mConnectionState = mITRTCAVCall.callConnectionState
        mBinding?.apply {
            trickForFirstVideoError()
            tvBalance.visibility = View.VISIBLE
            // The balance comes from login info at the moment the layout is shown.
            userBeanBalance = loginInfo.goldBalance.toString()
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
            mBillingCoordinator.startOrAttach(
                mITRTCAVCall,
                CallBillingCoordinator.Config(
                    mITRTCAVCall.getCallId().orEmpty(),
                    roomId,
                    mSelfModel.userId.toInt(),
                    mOppositeUserModel.userId.toInt(),
                    myInfo.sex,
                    mCallType,
                    tCallType,
                    2,
                    mIsPreferential,
                    cardCount,
                    mCallSweetDiscount,
                ),
            )
            mBillingCoordinator.ensureCallRoomTimeInitialized()
            // Records which billing session this screen's UI is bound to.
            mBillingUiSessionId = mBillingCoordinator.currentState().sessionId
            mBillingCoordinator.attach(mBillingUiListener)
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
        val restartTask = Runnable { runPendingCameraRestart(expectedCallId) }
        pendingCameraRestart = restartTask
        // The camera closes now, and the posted task runs runPendingCameraRestart for the same call
        // 850 ms later.
        mITRTCAVCall.closeCameraForCall(expectedCallId)
        cameraRestartHandler.postDelayed(restartTask, 850L)
    }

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
        val localUserId = loginInfo.userId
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

    /*
     * Drives the video call screen's remote-user display, gifting and cover video. Remote users reach
     * the video layout manager through restoreActiveRemoteUser and addUserToManager, and each new view
     * gets a chance to finish a pending large-video promotion. Gift sends run only after a two-way
     * blacklist check that allows one check at a time. A remote cover video URL is recorded in
     * CallSessionController, then downloaded and played only while the call UI has not started.
     * r1Animation starts the r1, r2, r3 intro chain, as the audio call page does.
     */

    private var rechargeBeanBottomDialog: RechargeBeanBottomDialog? = null
    /**
     * Guards runAfterGiftBlacklistCheck so a second tap cannot start a parallel check; reset on
     * the UI thread when the check answers.
     */
    private var giftBlacklistCheckInFlight = false

    /**
     * An empty remote id cannot be placed in the layout, so the screen falls back to the calling
     * view; otherwise the normal user-enter path rebuilds the remote view.
     */
    fun restoreActiveRemoteUser() {
        val remoteUserId = mOppositeUserModel.userId.orEmpty()
        if (remoteUserId.isEmpty()) {
            isRemoteUserEnterRoom = 1
            showCallingView()
            return
        }
        dealOnUserEnter(remoteUserId)
    }

    private fun addUserToManager(userModel: UserModel): TRTCVideoLayout? {
        DemoLog.d("--xxlfc", "addUserToManager-- $userModel")
        // Returns null when the binding or layout manager is missing or no view could be allocated
        // for this user id.
        val trtcVideoLayout = mBinding?.tRTCVideoLayoutManager?.allocCloudVideoView(userModel.userId) ?: return null
        trtcVideoLayout.userNameTv.text = userModel.userName
        // An empty avatar URL leaves the layout's default head image in place.
        if (!TextUtils.isEmpty(userModel.userAvatar)) {
            loadImage(mContext, trtcVideoLayout.headImg as ImageView, userModel.userAvatar, R.drawable.ic_head_default)
        }
        // Runs after every allocation because the pending large-video user may only now have a
        // view that can be promoted.
        restorePendingFullVideoLayout()
        return trtcVideoLayout
    }

    /**
     * Safe to call repeatedly: it does nothing without a pending id and keeps the id pending when
     * resolution or promotion fails, so a later addUserToManager call retries it.
     */
    private fun restorePendingFullVideoLayout() {
        val pendingUserId = pendingRestoredLargeVideoUserId
        if (pendingUserId.isBlank()) {
            return
        }
        val layoutManager = mBinding?.tRTCVideoLayoutManager ?: return
        // The requested id is mapped through resolveLargeVideoUserId; a blank result means there
        // is no target yet.
        val targetUserId = resolveLargeVideoUserId(pendingUserId)
        if (targetUserId.isBlank()) {
            return
        }
        // Only a successful promotion clears the pending id and reports the new large user to
        // CallSessionController.
        if (layoutManager.promoteVideoToLarge(targetUserId)) {
            pendingRestoredLargeVideoUserId = ""
            CallSessionController.updateFullVideoLargeUser(targetUserId)
        }
    }

    /**
     * Returns an empty string when this activity does not own the video session or has no layout
     * manager; otherwise CallVideoRestorePolicy decides from the UI-started flag, the view count
     * and the current large user.
     */
    fun currentFullVideoLargeUserId(): String {
        if (!ownsVideoSession()) {
            return ""
        }
        val layoutManager = mBinding?.tRTCVideoLayoutManager ?: return ""
        return CallVideoRestorePolicy.rememberedLargeUserId(
            mCallUiStarted,
            layoutManager.getmCount(),
            layoutManager.largeVideoUserId.orEmpty(),
        )
    }

    /**
     * super is not called, so Back hands the call to CallSessionController for minimizing instead
     * of finishing the activity.
     */
    override fun onBackPressed() {
        CallSessionController.minimizeExplicit(this)
    }

    override fun onUserLeaveHint() {
        super.onUserLeaveHint()
        CallSessionController.onUserLeaveHint(this)
    }

    /**
     * Wraps IMTipSender.sendChatTip with the fixed type code "1" plus the current chat's id, name
     * and the user's member level.
     */
    private fun sendChatTip(
        msgTip: String,
        senderAccount: String,
        receiverAccount: String,
    ) {
        IMTipSender.sendChatTip(
            senderAccount,
            receiverAccount,
            msgTip,
            "1",
            iMSex = chatJsonBean.id,
            iMCustom = chatJsonBean.name,
            lvmember = loginInfo.lvMember.toString()
        )
    }

    /**
     * Sends the gift message with our user id as sender and again in the later slot, along with
     * the gift fields, count, order number and chat details.
     */
    private fun sendInviteGift(
        myGiftBean: GiftBean,
        myGiftNumber: Int,
        outTradeNo: String?,
    ) {
        IMTipSender.sendInviteGift(
            loginInfo.userId.toString(),
            mOppositeUserModel.userId,
            myGiftBean.id,
            myGiftBean.type.toString(),
            myGiftBean.name,
            myGiftBean.animation,
            myGiftBean.iconUrl,
            myGiftNumber,
            myGiftBean.goldCount.toString(),
            myGiftBean.amt.toString(),
            loginInfo.userId.toString(),
            outTradeNo,
            chatJsonBean.id,
            chatJsonBean.name,
            loginInfo.lvMember.toString()
        )
    }

    /**
     * Here the remote user is passed first and our user second, with an empty message, type code
     * "5", gift name and count.
     */
    private fun sendInviteGiftTip(myGiftBean: GiftBean, myGiftNumber: Int) {
        IMTipSender.sendChatTip(
            mOppositeUserModel.userId,
            loginInfo.userId.toString(),
            "",
            "5",
            myGiftBean.name,
            myGiftNumber,
            iMSex = chatJsonBean.id,
            iMCustom = chatJsonBean.name,
            lvmember = loginInfo.lvMember.toString()
        )
    }

    /**
     * 弹出送礼物的弹窗
     */
    private fun openSendGiftDialog() {
        // Dialog callbacks in order: load a gift tab, send a chosen gift, load gold packages for
        // recharge, an empty handler, open the invite-gift dialog, and finally the trailing lambda
        // showing the VIP tip dialog.
        giftBottomDialog = GiftBottomEqualDialog(
            mContext, userBeanBalance, false,
            { tab: Int -> mCommonViewModel.requestGetGiftConf(tab) },
            { bean: GiftBean, num: Int ->
                myGiftBean = bean
                myGiftNumber = num
                // The actual send happens only if the blacklist check reports neither side
                // blocked.
                runAfterGiftBlacklistCheck { mCommonViewModel.requestCreateGiveGiftOrder(bean, num) }
            }, {
                // Requests gold package list 1; the recharge flow continues once that data
                // arrives.
                mCommonViewModel.requestGoldQueryList(1)
            },
            {
            },
            {
                // The invite dialog skips the blacklist check and asks the view model to create a
                // gift order from the gift's type, total price, count, id and the remote user id.
                inviteGiftBottomDialog = InviteGiftBottomDialog(
                    mContext, {
                        mCommonViewModel.requestGetGiftConf(it)
                    }) { giftBean, num ->
                    myGiftBean = giftBean
                    myGiftNumber = num
                    inviteGiftBean = giftBean
                    inviteGiftNumber = num
                    mViewModel.requestCreateGiftOrder(
                        "createOrder",
                        "",
                        giftBean.type,
                        giftBean.totalPrice.toString(),
                        num.toString(),
                        giftBean.id,
                        mOppositeUserModel.userId.toString()
                    )
                }
                inviteGiftBottomDialog?.show()
            }
        ) {
            VipGiftTipDialog(
                mContext
            ) {
            }.show()
        }

        giftBottomDialog?.show()
    }

    /**
     * The action runs at most once, only for status 0; a blank target id fails at once without
     * starting a check.
     */
    fun runAfterGiftBlacklistCheck(action: () -> Unit) {
        if (giftBlacklistCheckInFlight) {
            ToastUtil.show("正在校验拉黑状态，请稍候")
            return
        }

        val targetUserId = mOppositeUserModel.userId.orEmpty()
        if (targetUserId.isBlank()) {
            ToastUtil.show("拉黑状态校验失败，请稍后重试")
            return
        }

        // Set before the asynchronous call so taps made while it is pending are rejected with a
        // toast.
        giftBlacklistCheckInFlight = true
        BlacklistInteractionChecker.checkBothDirectionsBeforeSensitiveAction(targetUserId) { isDirectionalStatus, errorCode, errorMsg ->
            runOnUiThread {
                // Cleared before dispatching so the action itself, or a retry after a refusal, can
                // start a new check.
                giftBlacklistCheckInFlight = false
                // 0: not blocked, 1: blocked by us, 2: we are blocked
                when (isDirectionalStatus) {
                    0 -> action()
                    1 -> ToastUtil.show("发送失败，您已将对方拉黑")
                    2 -> ToastUtil.show("发送失败，对方已经将您拉黑")
                    else -> ToastUtil.show("拉黑状态校验失败，请稍后重试")
                }
            }
        }
    }

    /**
     * 下载视频资源
     */
    private fun downChatVideoMp4(videoBgPath: String) {
        // The remote URL is recorded before any type check, so CallSessionController has the cover
        // even when no download happens.
        CallSessionController.updateRemoteCoverVideo(videoBgPath)
        if (mCallType == 2) {
            return
        }
        // Files are saved under the app's external files directory in a download subfolder, named
        // by getName with an .mp4 suffix.
        val downPath = mContext.getExternalFilesDir(null).toString() + "/download/"
        val name = getName(videoBgPath, ".mp4").toString()
        DownloadUtil.get().download2(videoBgPath, downPath, name, object : DownloadUtil.OnDownloadListener2 {
            override fun onDownloadSuccess(file: File?, type: String?) {
                val localPath = file?.absolutePath.orEmpty()
                // The local path replaces the URL only if it is non-blank, the remote model is
                // initialized and CallRuntimeState still names the same remote user, so a download
                // finishing after a user change cannot overwrite the newer cover.
                if (localPath.isNotBlank() && this@TRTCVideoCallActivity::mOppositeUserModel.isInitialized && CallRuntimeState.snapshot().remoteUserId == mOppositeUserModel.userId) {
                    CallSessionController.updateRemoteCoverVideo(localPath)
                }
                // Recording the local path above still happens; only playback is skipped once the
                // call UI has started or the activity is going away.
                if (mCallUiStarted || isFinishing || isDestroyed) return

                // Type "1" plays at once; any other type waits 1500 ms on the main looper before
                // playing.
                if (type == "1") {
                    mVodPlayer?.startVodPlay(file?.absolutePath)
                } else {
                    val handler = Handler(Looper.getMainLooper())
                    handler.postDelayed({
                        mVodPlayer?.startVodPlay(file?.absolutePath)
                    }, 1500)
                }
            }

            override fun onDownloading(progress: Int) {

            }

            override fun onDownloadFailed(e: Exception) {

            }

        })
    }

    /**
     * 充值金币
     */
    private fun showRechargeDialog(setMealList: List<GoldSetMealItemBean>) {
        // Choosing a package stores SubPayParams for this user and price, then asks the view model
        // to create the wallet order with the package id and pay type.
        rechargeBeanBottomDialog = RechargeBeanBottomDialog(mContext, setMealList, { newGoldSetMeal, payTypePosition ->

            subPayParams = SubPayParams(
                loginInfo.userId,
                newGoldSetMeal.price,
                1,
                "",
                payTypePosition
            )
            mCommonViewModel.requestWalletCreateOrder(newGoldSetMeal.id, payTypePosition)

        }, {
        })
        // The balance check is requested before the dialog is shown.
        mCommonViewModel.requestCheckBalanceGold()
        rechargeBeanBottomDialog?.show()

    }

    /**
     * Stage one grows r1 from nothing to full size about its center in 400 ms, once; its end
     * handler starts stage two, r2Animation.
     */
    fun r1Animation() {
        val binding = mBinding ?: return
        //加入动画 进入房间
        val scaleAni = ScaleAnimation(0f, 1.0f, 0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
        scaleAni.duration = 400
        scaleAni.repeatCount = 0
        scaleAni.repeatMode = Animation.RESTART
        scaleAni.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation?) {
            }

            override fun onAnimationEnd(animation: Animation?) {
                r2Animation()
            }

            override fun onAnimationRepeat(animation: Animation?) {

            }

        })

        // r1 must be visible before the animation starts, otherwise nothing is drawn.
        binding.r1.setVisibility(View.VISIBLE)
        binding.r1.startAnimation(scaleAni)
    }

    /*
     * Runs the video call screen: it plays staged entrance animations for the two head images, keeps
     * the shown gold balance in step with the gift and recharge dialogs, records a recharge and asks
     * for its verification, and tears the call down when the page closes. finish computes one preserve
     * flag, and that flag decides whether billing, the session, the foreground service, the camera,
     * the hangup and the room exit are touched. onDestroy detaches the billing listener, releases the
     * ringtone a second time and clears the match record only when no call is still active.
     * finishFromCallCore marks the end as coming from the call core, so finish skips its own hangup.
     */

    /**
     * Set by finishFromCallCore; while true, finish does not send its own hangup for
     * boundInviteId.
     */
    private var mCallEndedByCore = false

    /**
     * Returns early once the page is finishing or destroyed. It then reads the balance once from
     * loginInfo and writes the same string to the label and to both dialogs, so all three show one
     * value.
     */
    private fun refreshBalanceDisplay() {
        if (isFinishing || isDestroyed) return
        userBeanBalance = loginInfo.goldBalance.toString()
        mBinding?.tvBalance?.text = "金币余额：" + userBeanBalance.showMoney()
        rechargeBeanBottomDialog?.balance = userBeanBalance
        giftBottomDialog?.balance = userBeanBalance
    }

    /**
     * Scales r2 from nothing to full size around its centre over 400 ms, played once.
     * When it ends, r3Animation follows.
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
            animation.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation?) {}
                override fun onAnimationEnd(animation: Animation?) { r3Animation() }
                override fun onAnimationRepeat(animation: Animation?) {}
            })
            // The view is made visible before the animation starts so that the growth can be seen.
            binding.r2.visibility = View.VISIBLE
            binding.r2.startAnimation(animation)
        }
    }

    /**
     * Same 400 ms centre scale-in as r2Animation, applied to r3; otherAnimation follows.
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
            animation.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation?) {}
                override fun onAnimationEnd(animation: Animation?) { otherAnimation() }
                override fun onAnimationRepeat(animation: Animation?) {}
            })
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
                    translateAnima2.setAnimationListener(object : Animation.AnimationListener {
                        override fun onAnimationRepeat(animation: Animation?) {}
                        override fun onAnimationStart(animation: Animation?) {}
                        override fun onAnimationEnd(animation: Animation?) {
                            showCallingView()
                        }
                    })
                    binding.ivOtherHead.startAnimation(translateAnima2)
                    binding.ivMyHead.startAnimation(translateAnima)
                    binding.ivMatching.startAnimation(scaleAnima)
                }
            })
            binding.ivOtherHead.visibility = View.VISIBLE
            binding.ivOtherHead.startAnimation(animation)
        }
    }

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
        jsonObject.put("userID", myInfo.userId)
        jsonObject.put("userName", myInfo.nickName)
        jsonObject.put("lvMember", myInfo.lvMember)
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
                if (!preserveCallOnFinish && myInfo.sex == 1 && tCallType == 2 && mCallType == 1) {
                    mITRTCAVCall.destroy()
                    // 移除房间池子
                    val roomID = roomId
                    LiveEventBus.get<Any>("MAN_MEETING_EXITROOM").post(roomID)
                }
            } catch (e: Exception) {
                CallTraceLogger.pageFailure(this, e)
                e.printStackTrace()
            }
            mTimeHandlerThread?.quit()
            mVodPlayer?.stopPlay(true)
            mVodPlayer = null

            //刷新余额
            LiveEventBus.get<Any>("refreshBalance").post(null)
            // The balance refresh above is always posted; the IM room exit is posted only when the
            // call really ends.
            if (!preserveCallOnFinish) {
                LiveEventBus.get<Any>("exitIMRoom").post(roomId)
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
