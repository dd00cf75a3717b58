/*
 * Shows the incoming audio or video call screen and takes the callee from ringing to an accepted
 * call, then replaces itself with the audio or video call screen. Accepting moves through stages
 * that CallSessionController keeps per invite id. First the room info is checked, then eligibility
 * is requested, then TRTCAVCallImpl.accept is called, and the screen waits for a connection-state
 * callback before it navigates. Local flags mirror that shared stage so that button taps, LiveData
 * observers and a recreated instance agree on whether a check or a connection is already running.
 * Two CountDownTimers limit the ringing and quick-dating windows. finish() decides whether to hang
 * up the core call and end the session, or leave both to another screen.
 */
package com.fentavik.message.ui.call

import android.os.CountDownTimer
import android.os.SystemClock
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.CycleInterpolator
import android.view.animation.RotateAnimation
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import coil.Coil
import coil.request.ImageRequest
import coil.transform.BlurTransformation
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.gyf.immersionbar.ImmersionBar
import com.jeremyliao.liveeventbus.LiveEventBus
import com.fentavik.common.base.BaseActivity
import com.fentavik.common.bean.AVDialBean
import com.fentavik.common.bean.CancelQuickDatingBean
import com.fentavik.common.bean.DataBean
import com.fentavik.common.bean.GoldSetMealItemBean
import com.fentavik.common.bean.SubPayBean
import com.fentavik.common.bean.UserVideoMp4UrlBean
import com.fentavik.common.call.CallRuntimeState
import com.fentavik.common.call.trace.CallTraceLogger
import com.fentavik.common.navigation.navigateReplacing
import com.fentavik.common.network.DataState
import com.fentavik.common.network.config.NetWorkConstants
import com.fentavik.common.params.SubPayParams
import com.fentavik.common.player.NativeVideoPlayer
import com.fentavik.common.support.Constants
import com.fentavik.common.support.loginInfo
import com.fentavik.common.support.myInfo
import com.fentavik.common.support.WechatPay
import com.fentavik.common.utils.Constents
import com.fentavik.common.utils.DemoLog
import com.fentavik.common.utils.DownloadUtil
import com.fentavik.common.utils.IMTipSender
import com.fentavik.common.utils.LocalLogUtil
import com.fentavik.common.utils.alipayPay
import com.fentavik.common.utils.getName
import com.fentavik.common.utils.loadImage
import com.fentavik.common.utils.wxPay
import com.fentavik.common.viewModel.CommonViewModel
import com.fentavik.common.widget.dialog.RechargeBeanBottomDialog
import com.fentavik.message.R
import com.fentavik.message.databinding.ActivityCallBinding
import com.tencent.liteav.login.UserModel
import com.tencent.liteav.model.TRTCAVCallImpl
import com.tencent.liteav.model.TRTCAVCallListener
import com.tencent.liteav.ui.CallConnectionPrompt
import com.tencent.liteav.ui.CallErrorPrompt
import com.tencent.qcloud.tuikit.TUICommonDefine
import org.koin.androidx.viewmodel.ext.android.viewModel
import java.io.File

/**
 * 音视频等待接听页（呼入方）。
 */
@Route(path = "/message/CallActivity")
class CallActivity : BaseActivity<ActivityCallBinding>() {

    /**
     * Ringing countdown built in initData from the core's remaining invite time. It is cancelled
     * as soon as accepting starts, together with mCountDownTimer2.
     */
    private var mCountDownTimer: CountDownTimer? = null
    /**
     * Quick-dating countdown created by showTip2; an older instance is cancelled before a new one
     * replaces it.
     */
    private var mCountDownTimer2: CountDownTimer? = null
    /**
     * Caller profile read from the "result" extra in initData. Code that runs before that
     * assignment would throw, which is why downChatVideoMp4 checks isInitialized first.
     */
    internal lateinit var userModel: UserModel
    /**
     * 2 selects every video path (cover video, video price, video call screen); 1 selects the
     * audio call screen. Read from the "type" extra, defaulting to 1.
     */
    private var callType = 1
    /**
     * Both are read from extras and, with userModel.userId, identify the invitation in
     * isCurrentInvitation; a blank inviteId always fails that check.
     */
    private var roomID = -1
    private var inviteId = ""
    var isFromQuickDating: Boolean = false
    /**
     * Consulted by the getUserVideoUrlCData and aVDialData observers and by the branch in initData
     * that requests the AV dial directly.
     */
    private var isAutoAccept = false
    private var isFirst = true  //首次回调不自动接听
    private var isPlay = false  //每次进来  只下载一次
    /**
     * Set whenever a connection-failure toast has been shown, so onCallEnd does not show the same
     * toast a second time.
     */
    private var connectionFailureNotified = false
    /**
     * True from the moment accept is attempted until the connection succeeds or fails. It blocks
     * repeated accepts, makes hang-up call hangup instead of reject, and stops the ringing timer
     * from ending the call.
     */
    private var isWaitingForFirstHeartbeat = false
    /**
     * Recomputed from the controller stage in updateIncomingLoadingState; prepareIncomingAccept
     * refuses new taps while it is true.
     */
    private var isAcceptCheckPending = false
    /**
     * Once true, finish() neither hangs up the core call nor ends the session, because the call
     * screen takes them over.
     */
    private var isNavigatingToCall = false
    /**
     * Set by whichever accept button was tapped and copied from session state on restore;
     * forwarded as "isClostCamera" to the video call screen.
     */
    private var isCloseCamera = false
    /**
     * Price passed to dialing once the connection reports ready, kept because that callback
     * carries no price.
     */
    private var pendingAcceptPrice = ""
    private var isUserBackHandled = false
    /**
     * Local copy of the controller's state for this invite, refreshed by bindIncomingActivity, the
     * room-info observer and showTip2.
     */
    private var incomingSessionState = CallSessionController.IncomingState()
    /**
     * Created lazily on first show, and released in finish().
     */
    private val mConnectionPrompt: CallConnectionPrompt by lazy {
        CallConnectionPrompt(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_call
    }

    override fun init() {
        // FLAG_SECURE keeps the window out of screenshots and non-secure displays; KEEP_SCREEN_ON
        // stops the screen sleeping while the call rings.
        window.addFlags(WindowManager.LayoutParams.FLAG_SECURE)
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        initImmersionBar(false)
        val immersionBar = ImmersionBar.with(this)
        mBinding?.let {
            it.toolbarLayout.toolbarLine.visibility = View.GONE
            immersionBar.titleBar(it.toolbarLayout.clToolbar)
        }
        immersionBar.init()
    }

    override fun initView() {
        // Data binding gets the activity so layout click handlers can reach click().
        mBinding?.let {
            it.activity = this
            // The base margin is read once outside the listener, so repeated inset dispatches
            // replace the margin instead of adding to it. For example, a 63 px status bar inset
            // plus a 21 px base gives a 84 px top margin every time.
            val originalTopMarginPx =
                resources.getDimensionPixelSize(R.dimen.dp_8)
            ViewCompat.setOnApplyWindowInsetsListener(it.root) { view, windowInsets ->
                val topInset =
                    windowInsets.getInsets(WindowInsetsCompat.Type.statusBars()).top
                val minimizeButton = it.ivMinimizeCall
                val layoutParams =
                    minimizeButton.layoutParams as ViewGroup.MarginLayoutParams
                layoutParams.topMargin = topInset + originalTopMarginPx
                minimizeButton.layoutParams = layoutParams
                windowInsets
            }
            ViewCompat.requestApplyInsets(it.root)

            // The player stays muted and its view hidden until downChatVideoMp4 has a local file
            // to play.
            mVodPlayer = NativeVideoPlayer(mContext)
            mVodPlayer?.setScaleMode(NativeVideoPlayer.ScaleMode.CENTER_CROP)
            mVodPlayer?.setPlayerView(it.tXCloudVideoView)
            mVodPlayer?.setMute(true)
            mVodPlayer?.setListener(object : NativeVideoPlayer.Listener {})
            it.tXCloudVideoView.visibility = View.GONE
        }
    }


    /**
     * Picks up a stage already saved for this invite, for example after the activity was recreated
     * mid-accept, and re-enters the matching step without repeating work that has finished. It
     * returns early when the controller has no state for this invite.
     */
    private fun restoreIncomingActionState() {
        val state = CallSessionController.incomingState(inviteId) ?: return
        incomingSessionState = state
        isFromQuickDating = state.quickDating
        isCloseCamera = state.closeCameraOnAccept
        when (state.stage) {
            CallSessionController.IncomingStage.ROOM_INFO_CHECKING -> {
                isAcceptCheckPending = true
                // Re-evaluates the room-info result that may already be present instead of
                // requesting it again.
                continueAfterRoomInfo()
                updateIncomingLoadingState()
            }

            CallSessionController.IncomingStage.ELIGIBILITY_CHECKING -> {
                isAcceptCheckPending = true
                // Issues the eligibility request again for this invite and caller.
                CallSessionController.requestIncomingEligibility(
                    this,
                    inviteId,
                    userModel.userId.toInt(),
                    callType
                )
                updateIncomingLoadingState()
            }

            CallSessionController.IncomingStage.CONNECTING -> {
                // Rebuilds the waiting-for-connection UI without calling accept a second time:
                // timers and the alert stop, and both accept buttons are disabled.
                isWaitingForFirstHeartbeat = true
                pendingAcceptPrice = state.pendingAcceptPrice
                mCountDownTimer?.cancel()
                mCountDownTimer = null
                mCountDownTimer2?.cancel()
                mCountDownTimer2 = null
                CallIncomingAlertController.stop(inviteId)
                mBinding?.let { binding ->
                    binding.llDialing.isEnabled = false
                    binding.llCloseCameraDialing.isEnabled = false
                }
                mConnectionPrompt.show("正在连接…")
                // If the core already reports the same state value that
                // onCallConnectionStateChanged treats as ready, the change callback will not come
                // again, so navigation happens here. Otherwise the listener navigates later.
                if (TRTCAVCallImpl.sharedInstance(mContext).callConnectionState == 2) {
                    isNavigatingToCall = true
                    mConnectionPrompt.hide()
                    dialing(pendingAcceptPrice)
                }
            }

            else -> Unit
        }
    }

    /**
     * Shared entry for both accept buttons and for a payment success. A stale invitation finishes
     * the screen. A tap while a check, a connection or a navigation is running is ignored, which
     * keeps double taps from sending duplicate requests.
     */
    private fun prepareIncomingAccept() {
        if (!isCurrentInvitation()) {
            showToast("本次通话邀请已结束")
            finish()
            return
        }
        if (!CallSessionController.canHandleIncomingAction(this, inviteId) ||
            isAcceptCheckPending || isWaitingForFirstHeartbeat || isNavigatingToCall
        ) {
            return
        }
        isAcceptCheckPending = true
        // The stage is saved before the request so an observer emission or a recreated activity
        // finds ROOM_INFO_CHECKING. The immediate continueAfterRoomInfo call handles a result that
        // is already available.
        CallSessionController.markIncomingRoomInfoChecking(inviteId, isCloseCamera)
        CallSessionController.requestIncomingRoomInfo(this, inviteId, true)
        continueAfterRoomInfo()
        updateIncomingLoadingState()
    }

    /**
     * Acts only while the stage is ROOM_INFO_CHECKING, so stray room-info emissions in other
     * stages do nothing. READY either navigates straight away or moves on to eligibility. FAILED
     * falls back to ringing so the next tap retries. Any other status waits for the next emission.
     */
    private fun continueAfterRoomInfo() {
        if (!CallSessionController.canHandleIncomingAction(this, inviteId)) return
        val state = CallSessionController.incomingState(inviteId) ?: return
        if (state.stage != CallSessionController.IncomingStage.ROOM_INFO_CHECKING) return
        when (CallSessionController.incomingRoomInfo.value?.status) {
            CallIncomingRoomInfoGate.Status.READY -> {
                // A READY status with no resolved room type returns without changing the stage, so
                // a later emission can still proceed.
                CallSessionController.resolvedIncomingRoomType(inviteId) ?: return
                isCloseCamera = state.closeCameraOnAccept
                // navigateAfterRoomInfo is set only by dialing's fallback, which also saved the
                // price to reuse here.
                if (state.navigateAfterRoomInfo) {
                    CallSessionController.markIncomingRinging(inviteId)
                    isAcceptCheckPending = false
                    dialing(state.pendingAcceptPrice)
                } else {
                    CallSessionController.markIncomingEligibilityChecking(
                        inviteId,
                        isCloseCamera
                    )
                    CallSessionController.requestIncomingEligibility(
                        this,
                        inviteId,
                        userModel.userId.toInt(),
                        callType
                    )
                }
            }

            CallIncomingRoomInfoGate.Status.FAILED -> {
                CallSessionController.markIncomingRinging(inviteId)
                isAcceptCheckPending = false
                updateIncomingLoadingState()
                showToast("房间信息获取失败，请点击接听重试")
            }

            else -> Unit
        }
    }

    /**
     * Called with the price from a successful eligibility result. It returns quietly if a
     * connection is already awaited, the controller refuses the action, or no room type is
     * resolved. Otherwise it saves CONNECTING with the price before calling accept, so a restore
     * can rebuild this state.
     */
    private fun acceptAndWaitConnection(price: String) {
        if (isWaitingForFirstHeartbeat ||
            !CallSessionController.canHandleIncomingAction(this, inviteId) ||
            CallSessionController.resolvedIncomingRoomType(inviteId) == null
        ) {
            return
        }
        isWaitingForFirstHeartbeat = true
        pendingAcceptPrice = price
        CallSessionController.markIncomingConnecting(inviteId, isCloseCamera, price)
        mCountDownTimer?.cancel()
        mCountDownTimer = null
        mCountDownTimer2?.cancel()
        mCountDownTimer2 = null
        CallIncomingAlertController.stop(inviteId)
        mBinding?.let {
            it.llDialing.isEnabled = false
            it.llCloseCameraDialing.isEnabled = false
        }
        mConnectionPrompt.show("正在连接…")

        // accept returning false means the core no longer has this invitation, so the stage goes
        // back to ringing and the screen closes instead of waiting for a connection that cannot
        // come.
        if (!TRTCAVCallImpl.sharedInstance(mContext).accept(inviteId)) {
            isWaitingForFirstHeartbeat = false
            CallSessionController.resetIncomingToRinging(inviteId)
            mConnectionPrompt.hide()
            showToast("本次通话邀请已结束")
            finish()
        }
    }

    /**
     * Single place that derives the spinner and isAcceptCheckPending. The spinner shows during the
     * room-info check, or while either view model reports a loading state with needLoading set.
     * When the controller refuses actions for this invite, the spinner is simply hidden.
     */
    private fun updateIncomingLoadingState() {
        if (!CallSessionController.canHandleIncomingAction(this, inviteId)) {
            showLoading(false)
            return
        }
        val commonLoading = mCommonViewModel.loadingLiveData.value
        val eligibilityLoading = CallSessionController.incomingEligibilityViewModel(inviteId)
            ?.loadingLiveData?.value
        val stage = CallSessionController.incomingState(inviteId)?.stage
        isAcceptCheckPending = stage == CallSessionController.IncomingStage.ROOM_INFO_CHECKING ||
                stage == CallSessionController.IncomingStage.ELIGIBILITY_CHECKING
        showLoading(
            stage == CallSessionController.IncomingStage.ROOM_INFO_CHECKING ||
                    (commonLoading?.needLoading == true && commonLoading.loading) ||
                    (eligibilityLoading?.needLoading == true && eligibilityLoading.loading)
        )
    }

    /**
     * Injected through Koin and shared by all the request observers below.
     */
    private val mCommonViewModel: CommonViewModel by viewModel()
    override fun initViewModel() {
        // The room-info LiveData is shared, so results whose identity belongs to another call id
        // are ignored before any state is touched.
        CallSessionController.incomingRoomInfo.observe(this) { state ->
            if (state.identity?.callId != inviteId ||
                !CallSessionController.canHandleIncomingAction(this, inviteId)
            ) return@observe
            val sessionState = CallSessionController.incomingState(inviteId) ?: return@observe
            incomingSessionState = sessionState
            isFromQuickDating = sessionState.quickDating
            // The quick-dating countdown starts from room info, but not once connecting, where
            // showTip2 would refuse anyway.
            if (sessionState.quickDating &&
                sessionState.stage != CallSessionController.IncomingStage.CONNECTING
            ) {
                showTip2(sessionState.quickDatingTip)
            }
            if (!isFinishing) {
                continueAfterRoomInfo()
                updateIncomingLoadingState()
            }
        }
        // Registered only when the controller already holds an eligibility view model for this
        // invite; otherwise the safe call skips it.
        CallSessionController.incomingEligibilityViewModel(inviteId)?.loadingLiveData?.observe(
            this
        ) {
            updateIncomingLoadingState()
        }
        mBinding?.let { binding ->

            mCommonViewModel.loadingLiveData.observe(this) {
                updateIncomingLoadingState()
            }
            // For video calls, the first non-empty URL starts one cover download. The first
            // success only consumes isFirst unless auto-accept is on; any later success calls
            // dialing with no price.
            mCommonViewModel.getUserVideoUrlCData.observe(this) {
                if (it.dataState === DataState.STATE_SUCCESS) {
                    val list: UserVideoMp4UrlBean? = it.result as UserVideoMp4UrlBean?
                    list?.let {
                        if (callType == 2 && isPlay == false) {
                            if (!list.data.isNullOrEmpty()) {
                                isPlay = true
                                downChatVideoMp4(list.data.orEmpty())
                            }
                        }
                        if (isFirst && !isAutoAccept) {
                            isFirst = false
                        } else {
                            dialing()
                        }
                    }
                }
            }
            // For video calls this also starts the one cover download. The price label appears
            // only when the price for this call type is above zero and myInfo.sex is 1.
            mCommonViewModel.aVDialC2CData.observe(this) {
                if (it.dataState === DataState.STATE_SUCCESS) {
                    val list: AVDialBean? = it.result as AVDialBean?
                    list?.let {
                        if (callType == 2 && isPlay == false) {
                            if (!list.chatVideo.isNullOrEmpty()) {
                                isPlay = true
                                downChatVideoMp4(list.chatVideo)
                            }
                        }

                        val status = if (callType == 2)
                            list.videoPrice
                        else
                            list.voicePrice
                        if (status > 0 && myInfo?.sex == 1) {
                            binding.tvPrice.text = "免费通话"
                            binding.tvPrice.visibility = View.VISIBLE
                        }
                    }
                }
            }
            // Proceeds only when consumeIncomingEligibilityResult accepts the response, so a
            // replayed or foreign result does not trigger a second accept. The stage returns to
            // ringing first; acceptAndWaitConnection then advances it to CONNECTING.
            CallSessionController.incomingEligibilityViewModel(inviteId)
                ?.aVDialC2CData2?.observe(this) { response ->
                    if (!CallSessionController.canHandleIncomingAction(this, inviteId) ||
                        !CallSessionController.consumeIncomingEligibilityResult(
                            this,
                            inviteId,
                            response
                        )
                    ) return@observe
                    isAcceptCheckPending = false
                    CallSessionController.markIncomingRinging(inviteId)
                    updateIncomingLoadingState()
                    // The invitation can end while eligibility is checked, in which case the
                    // screen closes instead of accepting.
                    if (!isCurrentInvitation()) {
                        mCommonViewModel.showToast("本次通话邀请已结束")
                        finish()
                        return@observe
                    }
                    // A failed response leaves the stage at ringing with the spinner cleared, so
                    // the user can tap accept again.
                    if (response.dataState === DataState.STATE_SUCCESS) {
                        val data = response.result as AVDialBean?
                        data?.let {
                            acceptAndWaitConnection(
                                if (callType == 2) {
                                    it.videoPrice.toString()
                                } else {
                                    it.voicePrice.toString()
                                }
                            )
                        }
                    }
                }
            // A list of gold packages opens the recharge dialog.
            mCommonViewModel.goldQueryListData.observe(this) {
                if (it.dataState === DataState.STATE_SUCCESS) {
                    val list: List<GoldSetMealItemBean>? =
                        it.result as List<GoldSetMealItemBean>?
                    list?.let {
                        showRechargeDialog(list)
                    }
                }
            }
            // Order creation needs subPayParams, which showRechargeDialog's callback assigns
            // before requestWalletCreateOrder is sent, so the order number is written into the
            // params of the same purchase.
            mCommonViewModel.walletCreateOrderData.observe(this) {
                if (it.dataState === DataState.STATE_SUCCESS) {
                    val dataBean: DataBean? = it.result as DataBean?
                    dataBean?.let {
                        subPayParams.merchantOrderNo = dataBean.data.orEmpty()
                        mCommonViewModel.requestSubPay(subPayParams)
                    }
                }
            }
            mCommonViewModel.subPayData.observe(this) {
                if (it.dataState === DataState.STATE_SUCCESS) {
                    val subPayBean: SubPayBean? = it.result as SubPayBean?
                    subPayBean?.let {
                        // The wechatPay marker lets the paySuccess and payFail handlers in
                        // initData react only to payments started from this screen. payType 1 goes
                        // to WeChat Pay, 2 to Alipay, and any other value starts nothing.
                        Constants.wechatPay = WechatPay.CallActivity
                        if (subPayParams.payType == 1) {
                            wxPay(
                                mContext,
                                subPayBean.partnerid,
                                subPayBean.prepayid,
                                subPayBean.noncestr,
                                subPayBean.timestamp,
                                subPayBean.sign,
                            )
                        } else if (subPayParams.payType == 2) {
                            alipayPay(this, subPayBean.body)
                        }
                    }
                }
            }
            mCommonViewModel.checkBalanceGoldData.observe(this) {
                if (it.dataState === DataState.STATE_SUCCESS) {
                    // Shows the balance from loginInfo, not from the response object.
                    rechargeBeanBottomDialog?.setBalance(loginInfo?.goldBalance.toString())
                }
            }
        }
    }


    private fun isCurrentInvitation(): Boolean {
        // True only for a non-blank invite id that the shared call core still treats as the
        // current incoming call for this room and caller.
        return inviteId.isNotBlank() &&
            TRTCAVCallImpl.sharedInstance(mContext)
                .isCurrentIncomingCall(inviteId, roomID, userModel.userId)
    }

    // 左右摇摆动画
    fun shakeAnimation(counts: Int): Animation {
        // Swings the view between 0 and 20 degrees about its centre; CycleInterpolator makes it go
        // back and forth counts times in each 1000 ms run, and repeatCount 1 plays the run twice.
        val translateAnimation =
            RotateAnimation(0f, 20f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
        translateAnimation.interpolator = CycleInterpolator(counts.toFloat())
        translateAnimation.repeatCount = 1
        translateAnimation.duration = 1000
        return translateAnimation
    }

    /**
     * Reads the call extras, rejects a stale invitation, binds this activity to the controller and
     * receives the saved state. It then sets up the ringing UI, the countdown and the payment and
     * cancel listeners. return@let leaves only the let block, so the aVDialData observer at the
     * end is still registered.
     */
    override fun initData() {
        mBinding?.let {

            userModel = intent?.extras?.getSerializable("result") as UserModel
            callType = intent?.extras?.getInt("type", 1) ?: 1
            roomID = intent?.extras?.getInt("CallRoomID", -1) ?: -1
            inviteId = intent?.extras?.getString("CallInviteId") ?: ""
            if (!isCurrentInvitation()) {
                showToast("本次通话邀请已结束")
                finish()
                return@let
            }
            incomingSessionState = CallSessionController.bindIncomingActivity(
                this,
                userModel,
                callType,
                roomID,
                inviteId
            )
            isAutoAccept =  NetWorkConstants.quickDating_WINNER_Id.toString() ==userModel.userId&&
                    callType == NetWorkConstants.quickDating_WINNER_RoomType &&
                    NetWorkConstants.QUICK_DATING_WATING_TAG !="0"
             isAutoAccept =  false  //现在不让自动接通
            DemoLog.d("xxlfc","\n 222 速配 接单方id "+ NetWorkConstants.quickDating_WINNER_Id+
                                    " 通话类型 "+ NetWorkConstants.quickDating_WINNER_RoomType + " QUICK_DATING_WATING_TAG: " +
                NetWorkConstants.QUICK_DATING_WATING_TAG + " isAutoAccept: " +isAutoAccept+" callType: "+callType
            +" roomID: "+roomID);

            LocalLogUtil.writerlog(" CallActivity  222 速配 接单方id "+ NetWorkConstants.quickDating_WINNER_Id+
                    " 通话类型 "+ NetWorkConstants.quickDating_WINNER_RoomType + " QUICK_DATING_WATING_TAG: " +
                    NetWorkConstants.QUICK_DATING_WATING_TAG + " isAutoAccept: " +isAutoAccept+" callType: "+callType
                    +" roomID: "+roomID);

            val avCallImpl = TRTCAVCallImpl.sharedInstance(mContext) as TRTCAVCallImpl
            avCallImpl.setWaitingLastActivityFinished(false)

            // The camera choice is restored from session state so a recreated screen keeps the
            // button the user tapped.
            isCloseCamera = incomingSessionState.closeCameraOnAccept

            if (myInfo?.sex == 1 && isAutoAccept) {            // 自动接听，直接创建通话
                // Maps callType 1 to 11 and 2 to 12, and any other value to 0, for the direct AV
                // dial request.
                val rl_type_value = if (callType == 1)
                    11
                else
                    if (callType == 2)
                    12
                else
                    0
                //给入口发消息停止一键配对搜索

                mCommonViewModel.requestAVDial(rl_type_value)

                var cancelQuickDatingBean : CancelQuickDatingBean =  CancelQuickDatingBean(callType , "2")
                // Tells the matching screen to stop its search and resets the waiting tag to "0".
                LiveEventBus.get<Any>("QuickMating_FINISH").post(cancelQuickDatingBean)
                NetWorkConstants.QUICK_DATING_WATING_TAG  ="0" //结束搜索
            } else {
                // The camera-off accept button exists only for video calls when loginInfo.sex is
                // 1.
                it.llCloseCameraDialing.visibility = if (callType == 2 &&
                        loginInfo?.sex == 1
                ) View.VISIBLE else View.GONE
                // The caller's avatar is drawn blurred as the background and sharp as the cover,
                // with default drawables while loading or on error.
                val imageLoader = Coil.imageLoader(it.ivDefault.context)
                val request = ImageRequest.Builder(it.ivDefault.context)
                    .data(userModel.userAvatar)
                    .target(it.ivDefault)
                    .transformations(BlurTransformation(mContext))
                    .placeholder(R.drawable.ic_default)
                    .error(R.drawable.ic_default)
                    .build()
                imageLoader.enqueue(request)
                loadImage(mContext, it.ivCover, userModel.userAvatar, R.drawable.ic_head_default)
                // Price and cover requests are sent only from RINGING, so a screen restored in a
                // later stage does not request them again.
                if (incomingSessionState.stage == CallSessionController.IncomingStage.RINGING) {
                    if (callType == 2) {
                        mCommonViewModel.getChatVideoUrl(userModel.userId.toInt(), false)
                    }
                    //请求 AVDialC2C 接口
                    mCommonViewModel.requestAVDialC2C(
                        userModel.userId.toInt(), callType,
                        false, false
                    )
                }
                val strType = if (callType == 2) "视频" else "语音"
                it.tvTip.text = "${userModel.userName}邀请你进行${strType}通话"
                // The countdown starts from the core's remaining time, so recreation does not
                // restart it. For example, 27400 ms left shows "27s" on the first tick and then
                // counts down each second.
                if (incomingSessionState.stage != CallSessionController.IncomingStage.CONNECTING) {
                    val avCall = TRTCAVCallImpl.sharedInstance(mContext)
                    val remainingMillis = avCall.getIncomingInviteRemainingMillis(inviteId)
                    // An invite with no time left is expired locally, and the let block is left.
                    // That also skips the restore post and the event-bus listeners below.
                    if (remainingMillis <= 0L) {
                        avCall.expireIncomingCallLocally(inviteId)
                        return@let
                    }
                    mCountDownTimer = object : CountDownTimer(remainingMillis, 1000) {
                        override fun onTick(l: Long) {
                            it.tvTime.text = (l / 1000).toString() + "s"
                        }

                        override fun onFinish() {
                            Log.e(LogTag, "CallActivity --CountDownTimer  CountDownTimer finish ")
                            // Once accept is underway, the connection callbacks decide the outcome
                            // and the timer does not stop the call.
                            if (!isWaitingForFirstHeartbeat) {
                                CallSessionController.stopIncomingCall(inviteId)
                                finish()
                            }
                        }
                    }
                    mCountDownTimer?.start()
                }
                // Posted so the stage restore runs after the current setup pass has finished.
                it.root.post {
                    restoreIncomingActionState()
                }
                LiveEventBus.get<Any>("paySuccess").observe(
                    this
                ) { t ->
                    if (Constants.wechatPay == WechatPay.CallActivity) {
                        isOpenPay = false
                        // If the call ended while the payment screen was open, the screen closes
                        // now; otherwise the accept that needed recharging is retried.
                        if (isCancelCall) {
                            Log.e(LogTag, "CallActivity --PAY_SUCCESS  isCancelCall ")
                            finish()
                        } else {
                            prepareIncomingAccept()
                        }
                    }
                }
                LiveEventBus.get<Any>("payFail").observe(
                    this
                ) { t ->
                    if (Constants.wechatPay == WechatPay.CallActivity) {
                        isOpenPay = false
                    }
                }
                // The event carries a user id; only a cancel for this caller marks the call ended
                // by the core and closes the screen.
                LiveEventBus.get<Any>("avCallCancel").observe(
                    this
                ) { t ->
                    val id: String = t.toString()
                    if (id == userModel.userId.toString()) {
                        isCancelCall = true
                        markCallEndedByCore()
                        Log.e(LogTag, "CallActivity --onCallingCancel 2 ")
                        finish()
                    }
                }
            }

        }
        // The first success consumes isFirst unless auto-accept is on. Later successes dial with
        // voicePrice, whatever the call type.
        mCommonViewModel.aVDialData.observe(this) {
            if (it.dataState === DataState.STATE_SUCCESS) {
                val list: AVDialBean? = it.result as AVDialBean?
                list?.let {
                    if (callType == 2 && isPlay == false) {
                        if (!list.chatVideo.isNullOrEmpty()) {
                            isPlay = true
                            downChatVideoMp4(list.chatVideo)
                        }
                    }
                    if (isFirst && !isAutoAccept) {
                        isFirst = false
                    } else {
                        if (myInfo?.sex == 1) {
                            dialing(list.voicePrice.toString())
                        } else {
                            dialing(list.voicePrice.toString())
                        }
                    }
                }
            }
        }
    }

    /**
     * Kept so the checkBalanceGoldData observer can update the balance of the open dialog.
     */
    private var rechargeBeanBottomDialog: RechargeBeanBottomDialog? = null
    private lateinit var subPayParams: SubPayParams
    private fun showRechargeDialog(goldSetMealItemBeans: List<GoldSetMealItemBean>) {
        // Picking a package builds subPayParams with payType 1 and the chosen pay type, then
        // creates the wallet order. The balance is queried as the dialog opens.
        rechargeBeanBottomDialog = RechargeBeanBottomDialog(mContext, goldSetMealItemBeans,
            { item, payCustomType ->
                    // 获取支付订单的参数
                subPayParams = SubPayParams(
                    loginInfo.userId,
                    item.price,
                    1,
                    "",
                    payCustomType
                )

                mCommonViewModel.requestWalletCreateOrder(
                    item.id,
                    payCustomType
                )
            }, { }
        )
        /* 查询钱包余额  */
        mCommonViewModel.requestCheckBalanceGold()
        rechargeBeanBottomDialog?.show()
    }

    private fun downChatVideoMp4(chatVideo: String) {
        // The remote URL is published first, so a cover is set even if the download fails.
        CallSessionController.updateRemoteCoverVideo(chatVideo)
        var path = mContext.getExternalFilesDir(null)
            .toString() + "/download/"
        var name = getName(chatVideo, ".mp4")
        DownloadUtil.get().download(
            chatVideo,
            path,
            name.toString(),
            object : DownloadUtil.OnDownloadListener {
                override fun onDownloadSuccess(file: File) {

                    // The local file replaces the URL only while the runtime state's remote user
                    // is still this caller, so a late download does not overwrite another call's
                    // cover.
                    if (this@CallActivity::userModel.isInitialized) {
                        val remoteUserId = CallRuntimeState.snapshot().remoteUserId
                        if (remoteUserId == userModel.userId) {
                            CallSessionController.updateRemoteCoverVideo(file.absolutePath)
                        }
                    }

                    // Download callbacks may arrive off the main thread; view and player work is
                    // posted to it and skipped once the activity is finishing or destroyed.
                    runOnUiThread {
                        if (!isFinishing && !isDestroyed) {
                            mBinding?.tXCloudVideoView?.visibility = View.VISIBLE
                            mVodPlayer?.startVodPlay(file.absolutePath)
                        }
                    }

                }

                override fun onDownloading(progress: Int) {
                }

                override fun onDownloadFailed(e: Exception) {
                    runOnUiThread {
                        if (!isFinishing && !isDestroyed) {
                            mBinding?.tXCloudVideoView?.visibility = View.GONE
                        }
                    }
                }
            })
    }


    private var mTRTCAVCallListener: TRTCAVCallListener? = null
    /**
     * Internal so code elsewhere in this class can log under the same tag.
     */
    internal val LogTag = "CallActivityListener"
    private var mVodPlayer: NativeVideoPlayer? = null
    /**
     * Set by markCallEndedByCore; finish() then skips its own hangup because the core already
     * ended the call.
     */
    private var callEndedByCore = false
    internal var isOpenPay = false //是否打开支付宝
    internal var isCancelCall = false //是否已经取消通话

    /**
     * One listener is registered on the shared call core; finish() and onDestroy both remove it,
     * so no callback outlives this screen.
     */
    override fun initListener() {
        mTRTCAVCallListener = object : TRTCAVCallListener {
            override fun onEnterRoomResult(success: Boolean, errorCode: Int) {
                // A failed room entry matters only while waiting for the connection; it shows the
                // failure once and finishes through the core path so no hangup is sent.
                if (!success && isWaitingForFirstHeartbeat) {
                    connectionFailureNotified = true
                    mConnectionPrompt.hide()
                    mConnectionPrompt.showToast("通话连接异常，未能接通")
                    finishFromCallCore()
                }
            }

            override fun onCallConnectionStateChanged(state: Int, userId: String) {
                // Connection states are handled only while waiting for the first connection and
                // before navigation, so late or repeated states after leaving are dropped.
                if (!isWaitingForFirstHeartbeat || isNavigatingToCall) return
                when (state) {
                    1, 3, 4 -> {
                        mConnectionPrompt.show("正在连接…")
                    }

                    2 -> {
                        // isNavigatingToCall is set before dialing so a second state 2 cannot
                        // navigate twice.
                        isNavigatingToCall = true
                        mConnectionPrompt.hide()
                        dialing(pendingAcceptPrice)
                    }

                    5 -> {
                        connectionFailureNotified = true
                        mConnectionPrompt.hide()
                        mConnectionPrompt.showToast("通话连接异常，未能接通")
                        finishFromCallCore()
                    }
                }
            }


            override fun onError(code: Int, msg: String) {
                Log.e(LogTag, "CallActivity --onError-- code:" + code + ", desc:" + msg)
                // Clearing the waiting flag and marking the failure as notified keep the later
                // onCallEnd from toasting again. Codes that CallErrorPrompt handles get no generic
                // toast here.
                connectionFailureNotified = true
                isWaitingForFirstHeartbeat = false
                mConnectionPrompt.hide()
                if (!CallErrorPrompt.handles(code)) {
                    showToast("发送错误[$code]:$msg")
                }
                finishFromCallCore()
            }

            override fun onCallEnd() {
                Log.e(LogTag, "CallActivity --onCallEnd 1-  ")
                // While the payment screen is open, the end is only recorded in isCancelCall, and
                // the paySuccess handler closes the screen later.
                markCallEndedByCore()
                if (isOpenPay) {
                    isCancelCall = true
                } else {
                    Log.e(LogTag, "CallActivity --onCallEnd 2-  ")
                    // Toasts a connection failure only if accept was underway and no earlier
                    // callback already reported one.
                    if (isWaitingForFirstHeartbeat && !connectionFailureNotified) {
                        mConnectionPrompt.showToast("通话连接异常，未能接通")
                    }
                    finish()
                }
            }

            // 收到来电
            override fun onInvited(sponsor: String, userIdList: List<String>, isFromGroup: Boolean, callType: Int) {
                Log.e(LogTag, "CallActivity --onInvited--sponsor:" + sponsor + ", callType:" + callType)
            }

            override fun onUserEnter(userId: String) {
                Log.e(LogTag, "CallActivity --onInvited--userId:" + userId + " ")
            }

            override fun onReject(userId: String) {
                Log.e(LogTag, "CallActivity --onReject--userId:" + userId + " ")
            }

            override fun onNoResp(userId: String) {
                Log.e(LogTag, "CallActivity --onNoResp--userId:" + userId + " ")
            }

            override fun onLineBusy(userId: String) {
                Log.e(LogTag, "CallActivity --onLineBusy 1--userId:" + userId + " ")
                // Same deferral as onCallEnd: while paying, only isCancelCall is set.
                markCallEndedByCore()
                if (isOpenPay) {
                    isCancelCall = true
                } else {
                    Log.e(LogTag, "CallActivity --onLineBusy 2--userId:" + userId + " ")
                    finish()
                }
            }

            override fun onCallingCancel() {
                showToast(getString(R.string.cancel_calling))
                Log.e(LogTag, "CallActivity --onCallingCancel 1-  ")
                // Marks the end by the core before finishing, so finish() does not hang up a call
                // that was already cancelled.
                markCallEndedByCore()
                if (isOpenPay) {
                    isCancelCall = true
                } else {
                    Log.e(LogTag, "CallActivity --onCallingCancel 2 ")
                    finish()
                }
            }

            override fun onCallingTimeout() {
                showToast(getString(R.string.call_time_out))
                Log.e(LogTag, "CallActivity --onCallingTimeout 1-  ")
                // Timeout follows the same deferral pattern as cancel and busy.
                markCallEndedByCore()
                if (isOpenPay) {
                    isCancelCall = true
                } else {
                    Log.e(LogTag, "CallActivity --onCallingTimeout 2-  ")
                    finish()
                }

            }

            override fun onUserAudioAvailable(userId: String, isVideoAvailable: Boolean) {

            }

            override fun onUserLeave(userId: String) {

            }

            override fun onUserVideoAvailable(userId: String, isVideoAvailable: Boolean) {
                Log.e(LogTag, "CallActivity --onUserVideoAvailable  --userId:" + userId + " ")
            }

            override fun onUserVoiceVolume(volumeMap: Map<String, Int>) {

            }

            override fun onUserNetworkQualityChanged(networkQualityList: List<TUICommonDefine.NetworkQualityInfo>) {

            }

            override fun onExitRoom() {}

            override fun onGroupCallInviteeListUpdate(userIdList: List<String>) {}

            override fun onInviteeAccepted(inviteID: String, invitee: String, data: String) {
            }

            override fun onRecvCustomCmdMsg(userId: String, cmdID: Int, seq: Int, message: ByteArray) {
            }
        }
        TRTCAVCallImpl.sharedInstance(mContext).addListener(mTRTCAVCallListener)

    }

    /**
     * Navigates to the call screen for this invite. Without a resolved room type it saves
     * ROOM_INFO_CHECKING with navigateAfterRoomInfo and the price, and continueAfterRoomInfo calls
     * back here once the info is READY. It returns at once when the controller refuses actions for
     * this invite.
     */
    private fun dialing(strVoicePrice: String = "") {
        if (!CallSessionController.canHandleIncomingAction(this, inviteId)) return
        val resolvedRoomType = CallSessionController.resolvedIncomingRoomType(inviteId)
        if (resolvedRoomType == null) {
            CallSessionController.markIncomingRoomInfoChecking(
                inviteId,
                isCloseCamera,
                true,
                strVoicePrice
            )
            continueAfterRoomInfo()
            updateIncomingLoadingState()
            return
        }
        // Both markers are set before the replacing navigation, so the finish() it causes neither
        // hangs up nor ends the session.
        CallSessionController.markInternalCallNavigation(this)
        isNavigatingToCall = true
        // Both screens get the price, invite id and resolved room type; only the video screen gets
        // the camera choice.
        if (callType == 2) {
            ARouter.getInstance()
                .build("/message/TRTCVideoCallActivity")
                .withString("price", strVoicePrice)
                .withInt("callType", 1)
                .withBoolean("isClostCamera", isCloseCamera)
                .withSerializable("beingcall_user_model", userModel)
                .withString("CallInviteId", inviteId)
                .withInt("CALL_ROOM_TYPE", resolvedRoomType)
                .navigateReplacing(this, true)
        } else if (callType == 1) {
            ARouter.getInstance()
                .build("/message/TRTCAudioCallActivity")
                .withString("price", strVoicePrice)
                .withInt("callType", 1)
                .withSerializable("beingcall_user_model", userModel)
                .withString("CallInviteId", inviteId)
                .withInt("CALL_ROOM_TYPE", resolvedRoomType)
                .navigateReplacing(this, true)
        }
        Log.e(LogTag, "CallActivity --CountDownTimer  dialing ")
    }


    /**
     * Routes every button on this screen. Only the minimize button leaves the incoming alert
     * playing; any other button stops it.
     */
    override fun click(view: View) {
        mBinding?.let {
            if (view == it.ivMinimizeCall) {
                CallSessionController.minimizeExplicit(this)
            } else if (view == it.llHangup) {
                // While connecting, the invite is already accepted, so hang-up must use hangup;
                // before that it is rejected. A successful reject sends the missed-call tip, and
                // sendChatTip closes the screen.
                if (isWaitingForFirstHeartbeat) {
                    TRTCAVCallImpl.sharedInstance(mContext).hangup(inviteId)
                    finish()
                } else if (TRTCAVCallImpl.sharedInstance(mContext).reject(inviteId)) {
                    sendChatTip()
                } else {
                    finish()
                }
            } else if (view == it.llCloseCameraDialing) {  //关闭摄像头
                // Both accept buttons set the camera choice first, because prepareIncomingAccept
                // saves it into session state.
                isCloseCamera = true
                prepareIncomingAccept()
            } else if (view == it.llDialing) { //接听通话
                isCloseCamera = false
                prepareIncomingAccept()
            }
            if (view !== it.ivMinimizeCall) {
                CallIncomingAlertController.stop(inviteId)
            }
        }
    }

    /**
     * Starts the quick-dating countdown from the deadline saved in session state. The deadline
     * uses elapsedRealtime, so a recreated screen continues the same countdown. No countdown
     * starts once connecting or when the controller has no state to update.
     */
    private fun showTip2(strTip: String) {
        if (!CallSessionController.canHandleIncomingAction(this, inviteId) ||
            isWaitingForFirstHeartbeat
        ) return
        mBinding?.tvTip?.visibility = View.INVISIBLE
        val updatedState = CallSessionController.updateIncomingQuickDating(
            inviteId,
            true,
            strTip
        ) ?: return
        incomingSessionState = updatedState
        val remainingMillis =
            (updatedState.quickDatingDeadlineElapsedRealtime - SystemClock.elapsedRealtime())
                .coerceAtLeast(0L)
        // A deadline already passed rejects the invite at once instead of starting a zero-length
        // timer.
        if (remainingMillis <= 0L) {
            TRTCAVCallImpl.sharedInstance(mContext).reject(inviteId)
            if (!isFinishing) finish()
            return
        }
        mCountDownTimer2?.cancel()
        mCountDownTimer2 = object : CountDownTimer(remainingMillis, 1000) {
            override fun onTick(l: Long) {
                mBinding?.let {
                    // With 30000 ms left, the tick where secondsLeft is 25 shows the tip with a
                    // shake; every other tick hides it.
                    val secondsLeft = (l / 1000).toInt()
                    if (secondsLeft == 25) {
                        it.tvQuickDatingTip.text = "${strTip}25秒"
                        it.llQuickDatingTip.visibility = View.VISIBLE
                        it.llQuickDatingTip.startAnimation(shakeAnimation(3))
                    } else {
                        it.llQuickDatingTip.visibility = View.GONE
                    }
                }
            }

            override fun onFinish() {
                // When the quick-dating window runs out, the invite is rejected and the screen
                // closes.
                TRTCAVCallImpl.sharedInstance(mContext).reject(inviteId)
                if (!isFinishing) {
                    finish()
                }
            }
        }
        mCountDownTimer2?.start()
    }

    private fun sendChatTip() {
        // The ids are read before finish() so the event and the tip still carry this call's
        // values.
        val kyUserId = userModel.userId
        val myUserId: String = loginInfo.userId.toString()
        val kyRoomId = roomID
        finish()
        LiveEventBus.get<Any>("exitIMRoom").post(kyRoomId)
        // Sends the missed-call tip from this user to the caller with type "4".
        IMTipSender.sendChatTip(kyUserId,myUserId,"你刚刚错过一段缘分","4",)
    }

    override fun onBackPressed() {
        // Back minimizes the call instead of closing the screen, so the invitation keeps ringing.
        CallSessionController.minimizeExplicit(this)
    }

    override fun onUserLeaveHint() {
        super.onUserLeaveHint()
        // Lets the controller react when the user leaves with the home key.
        CallSessionController.onUserLeaveHint(this)
    }

    override fun onResume() {
        super.onResume()
        // Tells the controller the full screen is visible again.
        CallSessionController.onFullActivityResumed(this)
        // 页面可见后刷新小窗权限与展示状态
        CallMiniWindowController.refreshPermissionAndPresentation()
        // Resumes the cover video that onStop paused.
        mVodPlayer?.resume()
    }

    override fun onStop() {
        // The cover video is paused only when the call is shown minimized.
        if (CallRuntimeState.snapshot().isMini) {
            mVodPlayer?.pause()
        }
        super.onStop()
    }

    /**
     * Closes the screen and decides what it owns. The call core and the session are left alone
     * when the controller asks to preserve the call or another session is active. Otherwise the
     * core call is hung up only if it was not ended by the core, no navigation is underway and the
     * core still holds this invite.
     */
    override fun finish() {
        showLoading(false)
        CallTraceLogger.finishRequested(this, "CallActivity.finish")
        val deliberateSessionTransition =
            CallSessionController.consumePreserveCallOnFinish(this) ||
                CallRuntimeState.hasDifferentActiveSession(inviteId) ||
                CallSessionController.hasDifferentCoreSession(this, inviteId)
        CallTraceLogger.finishDecision(this, deliberateSessionTransition, inviteId)
        val avCall = TRTCAVCallImpl.sharedInstance(mContext)
        if (!deliberateSessionTransition &&
            !callEndedByCore &&
            !isNavigatingToCall &&
            inviteId.isNotBlank() &&
            avCall.isCurrentCall(inviteId)
        ) {
            avCall.hangup(inviteId)
        }
        // The session is ended here only when no call screen takes it over.
        if (!deliberateSessionTransition && !isNavigatingToCall) {
            CallSessionController.endSessionIfMatches(inviteId)
        }
        if (!deliberateSessionTransition) {
            CallIncomingAlertController.stop(inviteId)
        }
        mConnectionPrompt.release()
        // Timers are cancelled and the listener removed even after super.finish(), so no tick or
        // core callback reaches this screen afterwards.
        super.finish()
        if (!deliberateSessionTransition) {
            // The shared Constents.isShow flag is cleared only when this screen really ends the
            // call flow.
            Constents.isShow = false
        }
        mCountDownTimer?.cancel()
        mCountDownTimer = null
        mCountDownTimer2?.cancel()
        mCountDownTimer2 = null
        TRTCAVCallImpl.sharedInstance(mContext).removeListener(mTRTCAVCallListener)
    }

    /**
     * Records that the core ended the call, so finish() skips its hangup, and ends the session now
     * whatever route closes the screen.
     */
    private fun markCallEndedByCore() {
        showLoading(false)
        callEndedByCore = true
        CallSessionController.endSessionIfMatches(inviteId)
    }

    internal fun finishFromCallCore() {
        CallTraceLogger.finishRequested(this, "CallActivity.finishFromCallCore")
        markCallEndedByCore()
        // Guarded so a second failure callback does not run finish() again.
        if (!isFinishing) {
            finish()
        }
    }

    override fun onDestroy() {
        CallTraceLogger.lifecycle(this, "destroy_enter")
        super.onDestroy()
        Log.e(LogTag, "**************************CallActivity --onDestroy********************* ")
        // Repeats the timer and listener cleanup for destruction that does not pass through
        // finish(), such as a configuration change.
        mCountDownTimer?.cancel()
        mCountDownTimer = null
        mCountDownTimer2?.cancel()
        mCountDownTimer2 = null
        TRTCAVCallImpl.sharedInstance(mContext).removeListener(mTRTCAVCallListener)
        // Releases the player and its surface; the null keeps later download callbacks from using
        // it.
        mVodPlayer?.stopPlay(true)
        mVodPlayer = null
    }
}
