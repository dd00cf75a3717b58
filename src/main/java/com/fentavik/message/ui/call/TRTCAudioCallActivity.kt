/*
 * Runs the full-screen page for a one-to-one audio call: it accepts an incoming invite, dials out,
 * or reattaches to a call already live, and it also plays the quick-match intro. init and initData
 * resolve the call entry once, register mTRTCAudioCallListener on the shared call core and bind
 * the page to CallSessionController. When the peer is connected, showCallingView swaps layouts,
 * starts billing through CallBillingCoordinator and starts a timer on its own HandlerThread. Gift,
 * invite-gift and recharge flows are request/observer pairs on two view models, with pending
 * choices kept in fields. finish decides whether the call outlives the page.
 */
package com.fentavik.message.ui.call

import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.media.AudioAttributes
import android.media.AudioManager
import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.HandlerThread
import android.os.SystemClock
import android.util.Log
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.ScaleAnimation
import android.view.animation.TranslateAnimation
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.updateLayoutParams
import androidx.lifecycle.Lifecycle
import coil.load
import coil.transform.BlurTransformation
import com.alibaba.android.arouter.facade.annotation.Route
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
import com.fentavik.common.network.DataState
import com.fentavik.common.network.config.NetWorkConstants
import com.fentavik.common.params.SubPayParams
import com.fentavik.common.support.Constants
import com.fentavik.common.support.loginInfo
import com.fentavik.common.support.myInfo
import com.fentavik.common.support.WechatPay
import com.fentavik.common.utils.Constents
import com.fentavik.common.utils.DemoLog
import com.fentavik.common.utils.DialogUitl
import com.fentavik.common.utils.IMTipSender
import com.fentavik.common.utils.MessageCustomUtils
import com.fentavik.common.utils.ShockUtil
import com.fentavik.common.utils.SizeUtils
import com.fentavik.common.utils.StatisticsUtil
import com.fentavik.common.utils.alipayPay
import com.fentavik.common.utils.loadImage
import com.fentavik.common.utils.showMoney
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
import com.fentavik.message.bean.InviteGiftBean
import com.fentavik.message.bean.RefuseInviteGiftBean
import com.fentavik.message.billing.CallBillingCoordinator
import com.fentavik.message.databinding.ActivityTrtcAudioBinding
import com.fentavik.message.viewModel.MessageViewModel
import com.tencent.liteav.demo.beauty.utils.ResourceUtils
import com.tencent.liteav.login.ProfileManager
import com.tencent.liteav.login.UserModel
import com.tencent.liteav.model.CallForegroundService
import com.tencent.liteav.model.ITRTCAVCall
import com.tencent.liteav.model.TRTCAVCallImpl
import com.tencent.liteav.model.TRTCAVCallListener
import com.tencent.liteav.ui.CallConnectionPrompt
import com.tencent.liteav.ui.CallErrorPrompt
import com.tencent.qcloud.tim.uikit.modules.conversation.base.ConversationInfo
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfoUtil
import com.tencent.qcloud.tim.uikit.utils.BlacklistInteractionChecker
import com.tencent.qcloud.tuikit.TUICommonDefine
import java.util.Random
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.json.JSONObject
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

@Route(path = "/message/TRTCAudioCallActivity")
class TRTCAudioCallActivity : BaseActivity<ActivityTrtcAudioBinding>() {
    companion object {
        /**
         * Bundle key used by onSaveInstanceState for the bound invite id. startOutgoingCall also
         * writes the id into the intent under this key, so a recreated page resolves to the same
         * call.
         */
        private const val EXTRA_CALL_ID = "CallInviteId"
        /**
         * Intent extra read once in initData and then removed, so a later recreation from the same
         * intent does not see it again. It feeds the restore loading decision in
         * needInitialRefreshLoading.
         */
        private const val EXTRA_RESTORED_UI_CALL_ID = "CallRestoredUiCallId"
    }

    /**
     * True when onCreate received a saved state. It is passed to CallPageEntryResolver so the
     * resolver can tell a system recreation from a fresh launch.
     */
    private var recreatedEntry = false
    private var savedCallId = ""
    /**
     * Call id this page is bound to. finish compares it against the runtime and core sessions and
     * passes it to hangup, and billing and recharge checks are scoped by it. An empty value means
     * no call has been bound yet.
     */
    private var boundInviteId = ""
    private var restoredUiCallId: String? = null
    /**
     * Non-zero once this page refused or failed to start a call. finish treats any non-zero value
     * as a reason to keep whatever call is running instead of ending it, so a blocked page never
     * tears down another session.
     */
    private var mBlockedCallStartResult = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        // Both values are read before super.onCreate, so they are already set when anything
        // triggered by super.onCreate reads them.
        recreatedEntry = savedInstanceState != null
        savedCallId = savedInstanceState?.getString(EXTRA_CALL_ID).orEmpty()
        super.onCreate(savedInstanceState)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Saves the bound id rather than the id the page was launched with. After a dial, the
        // recreated page therefore targets the call that startOutgoingCall actually started.
        outState.putString(EXTRA_CALL_ID, boundInviteId)
        super.onSaveInstanceState(outState)
    }

    override fun getLayoutId(): Int = R.layout.activity_trtc_audio


    private var initEntry: CallPageEntryResolver.Entry? = null

    override fun init() {
        // The shared core is fetched first because the resolver needs it to inspect the live call.
        // requireNotNull below throws if it were null.
        mITRTCAVCall = TRTCAVCallImpl.sharedInstance(mContext)
        val entry = CallPageEntryResolver.resolve(
            intent = intent,
            savedCallId = savedCallId,
            recreatedFromSavedInstanceState = recreatedEntry,
            expectedMediaType = 1,
            call = requireNotNull(mITRTCAVCall)
        )
        // A non-zero rejection means this page must not show the call. Setting
        // mBlockedCallStartResult makes finish() keep the existing call instead of ending it. The
        // pending dial request is cancelled so it cannot start later.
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
        // Keeps the screen on for the length of the call. FLAG_SECURE keeps the window out of
        // screenshots and non-secure displays.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        window.addFlags(WindowManager.LayoutParams.FLAG_SECURE)
        initImmersionBar(false)
        ImmersionBar.with(this).apply {
            // ImmersionBar pads the toolbar for the status bar. initView later copies the toolbar
            // height onto statusBar.
            mBinding?.let { titleBar(it.toolbar) }
            init()
        }
    }

    override fun initView() {
        // init may already have called finish for a rejected entry. Each setup step returns early
        // in that case, so nothing binds to the call.
        if (isFinishing) return
        mBinding?.apply {
            activity = this@TRTCAudioCallActivity
            // The four drawables get explicit bounds below because setCompoundDrawables, used by
            // click and applyCallControlStateToUi, draws nothing without bounds.
            micOpen = ContextCompat.getDrawable(mContext, R.drawable.ic_call_open_mic)!!
            micClose = ContextCompat.getDrawable(mContext, R.drawable.ic_call_close_mic)!!
            speakerOpen = ContextCompat.getDrawable(mContext, R.drawable.ic_call_open_speaker)!!
            speakerClose = ContextCompat.getDrawable(mContext, R.drawable.ic_call_close_speaker)!!

            micOpen.setBounds(0, 0, micOpen.minimumWidth, micOpen.minimumHeight)
            micClose.setBounds(0, 0, micClose.minimumWidth, micClose.minimumHeight)
            speakerOpen.setBounds(0, 0, speakerOpen.minimumWidth, speakerOpen.minimumHeight)
            speakerClose.setBounds(0, 0, speakerClose.minimumWidth, speakerClose.minimumHeight)
            // Posted so the toolbar has been measured first; its height is 0 before the first
            // layout pass.
            toolbar.post {
                statusBar.updateLayoutParams<ConstraintLayout.LayoutParams> { height = toolbar.height }
            }

            toolbar.setNavigationIcon(R.drawable.ic_call_narrow)
            toolbar.setNavigationOnClickListener { CallSessionController.minimizeExplicit(this@TRTCAudioCallActivity) }

            giftVideoView.alphaMode = AlphaMode.LeftAlphaRightColor
            // The matching clip is set again on every end event, so it loops for as long as the
            // matching layout is shown.
            giftVideoView.setVideoFromAssets("av_call_matching.mp4")
            //视频结束逻辑处理
            giftVideoView.setOnVideoEndedListener {
                giftVideoView.setVideoFromAssets("av_call_matching.mp4")
            }

            loadImage(
                mContext,
                ivMyHead,
                loginInfo.headPortrait,
                R.drawable.ic_head_default
            )

            // Picks three different images out of six, because each pick removes its entry before
            // the next draw. Example: rand 2 picks "3" and leaves five items; rand 4 then picks
            // "6"; r3 draws from the remaining four.
            val ivRList = arrayListOf("1", "2", "3", "4", "5", "6")
            var rand = Random().nextInt(ivRList.size)
            r1.setImageResource(ResourceUtils.getDrawableId("@ic_matching_${ivRList[rand]}"))
            ivRList.removeAt(rand)
            rand = Random().nextInt(ivRList.size)
            r2.setImageResource(ResourceUtils.getDrawableId("@ic_matching_${ivRList[rand]}"))
            ivRList.removeAt(rand)
            rand = Random().nextInt(ivRList.size)
            r3.setImageResource(ResourceUtils.getDrawableId("@ic_matching_${ivRList[rand]}"))
        }
    }

    override fun initData() {
        if (isFinishing) return
        mBinding?.let { binding ->
            mCallType = intent?.extras?.getInt("callType", 1) ?: 1
            tCallType = intent?.extras?.getInt("CALL_ROOM_TYPE", 3) ?: 3
            mIsPreferential = intent?.extras?.getBoolean("is_preferential", false) ?: false
            DemoLog.d("xxlfc", "tCallType: $tCallType")
            // finishActivity sets a waiting flag on the shared core. While that flag is still set,
            // an incoming-call page refuses to open with code 5, and that code also makes finish
            // keep the existing call.
            if (mCallType == 1) {
                val callCore = TRTCAVCallImpl.sharedInstance(mContext) as TRTCAVCallImpl
                if (callCore.isWaitingLastActivityFinished) {
                    mBlockedCallStartResult = 5
                    finishActivity()
                    return
                }
            }
            mITRTCAVCall = TRTCAVCallImpl.sharedInstance(mContext)
            // Reuses the resolution from init, because the dial's page entry can only be consumed
            // once. The resolver runs again only when init stored nothing.
            val entry = initEntry ?: CallPageEntryResolver.resolve(
                intent = intent,
                savedCallId = savedCallId,
                recreatedFromSavedInstanceState = recreatedEntry,
                expectedMediaType = 1,
                call = requireNotNull(mITRTCAVCall)
            )
            boundInviteId = entry.callId
            if (entry.rejection != 0) {
                mBlockedCallStartResult = entry.rejection
                CallDialRequestCoordinator.cancelRequest(intent?.getStringExtra("CallDialRequestId").orEmpty())
                CallDialRequestCoordinator.showBlocked(entry.rejection)
                finish()
                return@let
            }
            // restoring means the page reattaches to a call the core already holds, rather than
            // starting or accepting one.
            mRestoringActiveCall = entry.restoring
            restoredUiCallId = intent?.getStringExtra(EXTRA_RESTORED_UI_CALL_ID)
            // Removed so the value applies only to this entry.
            intent?.removeExtra(EXTRA_RESTORED_UI_CALL_ID)
            // The epoch is captured at entry and handed to call(), so the coordinator can tell
            // whether this dial still belongs to the current request generation.
            callEntryEpoch = CallDialRequestCoordinator.epoch()
            // True only for a new outgoing dial: mCallType 2, not a restore, and not launched with
            // avCallAfterCall.
            freshOutgoingEntry = mCallType == 2 &&
                !mRestoringActiveCall &&
                intent?.getBooleanExtra("avCallAfterCall", false) != true
            CallSessionNotification.cancelIncoming(this)
            // The listener is registered before accept or call below, so no core event from the
            // new call is missed. finish and onDestroy remove it.
            mITRTCAVCall?.addListener(mTRTCAudioCallListener)
            if (mRestoringActiveCall) {
                // On restore, the mic and speaker state and any remote profile already loaded come
                // from the session controller. They are pushed to the core and redrawn, so the
                // page matches what the earlier page left.
                CallSessionController.controlStateForRestore(this)?.let { controlState ->
                    isMuteMic = controlState.micMuted
                    isSpeaker = controlState.speakerOn
                    if (controlState.remoteDetailsLoaded) {
                        mCallDisplayName = controlState.remoteDisplayName
                        mCallDisplayCity = controlState.remoteDisplayCity
                        mCallDisplayAge = controlState.remoteDisplayAge
                    }
                    mITRTCAVCall?.setMicMute(isMuteMic)
                    mITRTCAVCall?.setHandsFree(isSpeaker)
                    applyCallControlStateToUi()
                }
            }


            //时间
            val restoredCallerIsConfirmed = mRestoringActiveCall &&
                CallRuntimeState.snapshot().phase.let { phase ->
                    phase == CallRuntimeState.Phase.CONNECTED || phase == CallRuntimeState.Phase.RECONNECTING
                }
            // A dedicated thread runs the per-second timer. Its Handler is kept in mTimeHandler,
            // and finish and onDestroy quit the thread.
            val mTimeHandlerThreadCallSender = HandlerThread("time-count-thread")
            mTimeHandlerThreadCallSender.start()
            mTimeHandlerThread = mTimeHandlerThreadCallSender
            mTimeHandler = Handler(mTimeHandlerThreadCallSender.looper)

            mSelfModel = CallPageEntryResolver.currentSelfModel()
            // Card and sweet-card counts start at zero for every entry; later values arrive
            // through the billing listener.
            cardCount = 0
            mCallSweetCard = 0
            mCallSweetDiscount = 0
            val matching = intent?.extras?.getBoolean("avCallMatching", false) ?: false
            val afterCall = intent?.extras?.getBoolean("avCallAfterCall", false) ?: false
            // Quick-match entry. The peer's UserModel and AVFitBean arrive as serializable extras
            // and are cast without a null check.
            if (matching){//秒配
                binding.tvTitle.text = "免费通话"
                binding.tvTitle.setTextColor(ContextCompat.getColor(mContext,R.color.color_FFFFFF))
                binding.toolbar.setNavigationIcon(R.drawable.ic_call_narrow)
                binding.toolbar.setNavigationOnClickListener { CallSessionController.minimizeExplicit(this) }
                mOppositeUserModel =
                    intent?.extras?.getSerializable("callQuickMatingUserBean") as UserModel
                val avFitBean = intent?.extras?.getSerializable("callQuickMatingAvFitBean") as AVFitBean
                mCallUserModelMap[mOppositeUserModel.userId] = mOppositeUserModel

                Constents.otherCover = mOppositeUserModel.userAvatar
                binding.tvPrice.text = "免费通话"
                binding.tvPrice.visibility = VISIBLE
                if (cardCount > 0) {
                    binding.tvPrice.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG
                } else {
                    binding.tvCard.visibility = GONE
                }
                //对方
                loadImage(
                    mContext,
                    binding.ivOtherHead,
                    avFitBean.headPortrait,
                    R.drawable.ic_head_default
                )
                //模糊头像
                binding.ivUser.load(mOppositeUserModel.userAvatar) {
                    transformations(BlurTransformation(mContext))
                    placeholder(R.drawable.ic_default)
                    error(R.drawable.ic_default)
                }
                loadImage(
                    mContext,
                    binding.ivHead,
                    mOppositeUserModel.userAvatar,
                    R.drawable.ic_head_default
                )
                binding.tvName.text = mOppositeUserModel.userName
                // On restore the intro animation is skipped. The calling view appears now only
                // when the runtime phase is CONNECTED or RECONNECTING; otherwise it waits for a
                // connection-state callback.
                if (mRestoringActiveCall) {
                    binding.clMatching.visibility = GONE
                    if (restoredCallerIsConfirmed) showCallingView()
                } else {
                    // Starts the chain r1, r2, r3, otherAnimation, which ends in showCallingView.
                    r1Animation()
                }
            }else{ //常规通话
                binding.clMatching.visibility = GONE
                DemoLog.d("timelfc","\n 0003  mCallType:$mCallType")
                // A missing or blank price becomes "0.0", so otherPrice is never empty.
                otherPrice = intent?.extras?.getString("price", "0.0") ?: "0.0"
                if (otherPrice.isBlank()) otherPrice = "0.0"
                DemoLog.d("timelfc","\n 0004  otherPrice:$otherPrice")
                // mCallType 1 accepts the invite identified by boundInviteId; any other value
                // dials out.
                if (mCallType == 1) {
                    binding.llTime.visibility = GONE
                    mOppositeUserModel =
                        intent?.extras?.getSerializable("beingcall_user_model") as UserModel
                    if (mRestoringActiveCall) {
                        if (restoredCallerIsConfirmed) {
                            // Setting isRemoteUserEnterRoom to 1 lets a later connection state 2
                            // bring up the calling view if this pass did not.
                            isRemoteUserEnterRoom = 1
                            showCallingView()
                        } else {
                            mConnectionPrompt.show("正在连接…")
                        }
                    } else {
                        // A false accept means the invite is no longer valid. Result 1 is recorded
                        // so finish keeps any other call, and then the page closes.
                        if (mITRTCAVCall?.accept(boundInviteId) != true) {
                            mBlockedCallStartResult = 1
                            showToast("本次通话邀请已结束")
                            finish()
                            return@let
                        }
                        mConnectionPrompt.show("正在连接…")
                    }
                } else {
                    binding.tvPrice.text = "免费通话"
                    binding.tvPrice.visibility = VISIBLE
                    if (cardCount > 0) {
                        binding.tvPrice.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG
                    } else {
                        binding.tvCard.visibility = GONE
                    }
                    mOppositeUserModel = intent?.extras?.getSerializable("user_model") as UserModel
                    mCallUserModelMap[mOppositeUserModel.userId] = mOppositeUserModel

                    if (mRestoringActiveCall) {
                        if (restoredCallerIsConfirmed) {
                            isRemoteUserEnterRoom = 1
                            showCallingView()
                        }
                    } else if (afterCall){
                        mTRTCAudioCallListener.onUserEnter(mOppositeUserModel.userId ?: "")
                    }else{
                        (mITRTCAVCall as? TRTCAVCallImpl)?.mSweetCardCount = mCallSweetCard
                        // The sweet-card count is set on the core just above, before dialing.
                        // startOutgoingCall finishes the page itself on failure, so this branch
                        // only returns.
                        val mUserId = mOppositeUserModel.userId ?:""
                        if (!startOutgoingCall(mUserId)) return@let
                        binding.clCall.visibility = VISIBLE
                        binding.tvSweetCardTip.visibility = GONE

                        // roomId is read after call() has created the room and is sent with the
                        // create-room request. showCallingView reads it again from the core.
                        roomId = mITRTCAVCall?.roomId?:0
                        DemoLog.d("xxlfc", "1  roomId: $roomId")
                        dealCreatRoomRequest(mUserId)

                        // Ringback tone on the ring stream. It loops until showCallingView or
                        // finish stops and releases it; if prepare fails, the error is logged and
                        // the dial continues silently.
                        mediaPlayer = MediaPlayer()
                        mediaPlayer!!.isLooping = true
                        mediaPlayer!!.setAudioAttributes(
                            AudioAttributes.Builder().setLegacyStreamType(AudioManager.STREAM_RING).build()
                        )
                        try {
                            mediaPlayer?.setDataSource(mContext, Uri.parse("android.resource://${mContext.packageName}/${R.raw.call_bell}"))
                            mediaPlayer?.prepare()
                            mediaPlayer?.start()
                        } catch (e: Exception) {
                            CallTraceLogger.pageFailure(this, e)
                            e.printStackTrace()
                        }
                    }
                }

                // The same avatar set is loaded on both the accept path and the dial path.
                Constents.otherCover = mOppositeUserModel.userAvatar
                binding.ivDefault.load(mOppositeUserModel.userAvatar) {
                    transformations(BlurTransformation(mContext))
                    placeholder(R.drawable.ic_default)
                    error(R.drawable.ic_default)
                }
                loadImage(
                    mContext,
                    binding.ivCover,
                    mOppositeUserModel.userAvatar,
                    R.drawable.ic_head_default
                )
                binding.ivUser.load(mOppositeUserModel.userAvatar) {
                    transformations(BlurTransformation(mContext))
                    placeholder(R.drawable.ic_default)
                    error(R.drawable.ic_default)
                }
                loadImage(
                    mContext,
                    binding.ivHead,
                    mOppositeUserModel.userAvatar,
                    R.drawable.ic_head_default
                )
                binding.tvName.text = mOppositeUserModel.userName

            }

            // Phase handed to the session controller. A restore keeps the live phase unless it is
            // IDLE or ENDED; otherwise an accepted call starts at CONNECTING and a dial starts at
            // OUTGOING.
            val initialCallPhase = when {
                mRestoringActiveCall && CallRuntimeState.snapshot().phase !in setOf(
                    CallRuntimeState.Phase.IDLE,
                    CallRuntimeState.Phase.ENDED
                ) -> CallRuntimeState.snapshot().phase
                mCallType == 1 -> CallRuntimeState.Phase.CONNECTING
                else -> CallRuntimeState.Phase.OUTGOING
            }
            CallSessionController.bindAudioActivity(this, mOppositeUserModel, initialCallPhase)
            // Started after binding so the service gets this page's owner id. Repeat calls do
            // nothing.
            startCallForegroundService()
            // These observers use this activity as lifecycle owner, so they stop delivering once
            // it is destroyed.
            LiveEventBus.get("gold_balance_changed", String::class.java).observe(this) {
                refreshBalanceDisplay()
            }
            LiveEventBus.get<Any>("paySuccess").observe(this) {
                // paySuccess is a broadcast. The marker set in the subPayData observer limits
                // handling to payments started from this page.
                if (Constants.wechatPay == WechatPay.TRTCAudioCallActivity){
                    paySuccess()
                }
            }
            LiveEventBus.get("inviteGiftRefuseOfDialog", CustomInviteGiftMessage::class.java).observe(this){
                // Both invite-gift events are ignored until the peer is known and unless this page
                // owns the action. prepare returns null when the message does not fit the current
                // peer and session, which also drops the event.
                if (!this::mOppositeUserModel.isInitialized) return@observe
                if (it.actionOwnerId != InviteGiftOrders.ownerId(this)) return@observe
                val request = InviteGiftOrders.prepare(it, mOppositeUserModel.userId ?: "",
                    CallSessionController.currentSessionKey()) ?: return@observe
                mViewModel.requestRefusePreGiftOrder(request)
            }
            LiveEventBus.get("inviteGiftAgreeOfDialog", CustomInviteGiftMessage::class.java).observe(this){
                if (!this::mOppositeUserModel.isInitialized) return@observe
                if (it.actionOwnerId != InviteGiftOrders.ownerId(this)) return@observe
                val request = InviteGiftOrders.prepare(
                    it,
                    userA = mOppositeUserModel.userId ?: "",
                    userASessionId = CallSessionController.currentSessionKey(),
                    userBNick = mOppositeUserModel.userName ?: "",
                    userBHead = mOppositeUserModel.userAvatar ?: ""
                ) ?: return@observe
                // Agreeing sends a gift, so it waits for the two-way blacklist check; refusing
                // does not.
                runAfterGiftBlacklistCheck { mViewModel.requestPassPreGiftOrder(request) }
            }
        }

        DemoLog.d("--xxlfc", "00 isRemoteUserEnterRoom: " + isRemoteUserEnterRoom + "  mCallType:" + mCallType)
        if (mCallType == 1) {
            initPostTask()
        }

        // A non-numeric peer id is logged and mapped to -1, which skips the profile request. The
        // profile result fills in the name, city and age shown during the call.
        val uId = try { mOppositeUserModel.userId.toInt() } catch (e:Exception){ CallTraceLogger.pageFailure(this, e); e.printStackTrace(); -1 }
        if (uId != -1){
            mCommonViewModel.requestGetHisPage(uId)
        }

        // Publishes the current peer globally. finish clears it only when the call is not
        // preserved.
        Constants.setCurrentAVCallUserID(mOppositeUserModel.userId ?:"")
    }

    /**
     * Sends the room creation record to the server, and silently skips it when the target id is
     * not numeric. mIsPreferential only chooses between the two endpoints; both get the same
     * arguments.
     */
    fun dealCreatRoomRequest(targetUserId: String){
        val uId = targetUserId.toIntOrNull() ?: return
        if(mIsPreferential){
            mViewModel.requestCreateRoomEventPreferential(
                Integer.parseInt(mSelfModel.userId ?: ""),
                cardCount, tCallType, uId,
                roomId
            )
        }else{
            mViewModel.requestCreateRoomEvent(
                Integer.parseInt(mSelfModel.userId ?: ""),
                cardCount, tCallType, uId,
                roomId
            )
        }
    }

    /**
     * Dials through the core and returns whether the page may continue. Result 0 binds the new
     * call id into boundInviteId, the intent and the session controller. Any other result,
     * including 3 when the core is null, is stored in mBlockedCallStartResult, cancels the dial
     * request, shows a toast chosen by the code and finishes the page.
     */
    fun startOutgoingCall(targetUserId: String): Boolean {
        val result = mITRTCAVCall?.call(
            targetUserId,
            1,
            intent?.getStringExtra("CallDialRequestId").orEmpty(),
            callEntryEpoch
        ) ?: 3
        if (result == 0) {
            boundInviteId = mITRTCAVCall?.callId.orEmpty()
            // Also written to the intent, so a recreation from the same intent resolves to this
            // call.
            intent?.putExtra(EXTRA_CALL_ID, boundInviteId)
            CallSessionController.updateCallIdentity(boundInviteId, mITRTCAVCall?.roomId ?: 0)
            return true
        }
        mBlockedCallStartResult = result
        CallDialRequestCoordinator.cancelRequest(
            intent?.getStringExtra("CallDialRequestId").orEmpty()
        )
        when (result) {
            1 -> showToast("你有新的来电，请先处理后再拨打")
            2 -> showToast("当前已有通话进行中")
            5 -> showToast("本次拨打已取消，请重新发起")
            else -> showToast("暂时无法发起通话，请稍后重试")
        }
        finish()
        return false
    }

    /**
     * The guard ensures the service starts at most once per page and never for a page that is
     * already finishing. The controller supplies the owner id from the per-instance default, and
     * finish passes the same id to CallForegroundService.stop.
     */
    private fun startCallForegroundService() {
        if (mCallForegroundServiceStarted || isFinishing || isDestroyed) return
        mCallForegroundServiceOwnerId = CallSessionController.foregroundOwnerId(mCallForegroundServiceOwnerId)
        mCallForegroundServiceStarted = true
        CallForegroundService.start(this, mCallForegroundServiceOwnerId, false, intent)
    }

    /**
     * Observers for server results. If init already finished the page, none of them are
     * registered.
     */
    override fun initViewModel() {
        if (isFinishing) return
        mBinding ?: return
        mViewModel.loadingLiveData.observe(this) {
            if (it.needLoading) showLoading(it.loading) else showLoading(false)
        }
        mViewModel.AVFitData.observe(this) {
            if (it.dataState == DataState.STATE_SUCCESS) {
                val data: AVFitBean? = it.result as AVFitBean?
                if (data != null) {
                    // Replaces the peer model once the profile arrives; if the lookup fails, the
                    // old model stays. A failed AVFit request closes the page.
                    ProfileManager.getInstance()
                        .getUserInfoByUserId(data.userId.toString(),
                        object : ProfileManager.GetUserInfoCallback {
                            override fun onSuccess(model: UserModel) {
                                mOppositeUserModel = model
                            }

                            override fun onFailed(code: Int, msg: String) {}
                        })
                }
            } else if (it.dataState == DataState.STATE_FAILED) {
                finish()
            }
        }
        mViewModel.createPreGiveGiftOrderData.observe(this){
            if (it.dataState == DataState.STATE_SUCCESS) {
                // Uses inviteGiftBean and inviteGiftNumber, which were stored when
                // openSendGiftDialog requested the order. On failure, the server message is sent
                // as a chat tip from the peer to the local user.
                sendInviteGift(inviteGiftBean, inviteGiftNumber, (it.result as InviteGiftBean).orderNo)
                sendInviteGiftTip(inviteGiftBean, inviteGiftNumber)
            }else{
                sendChatTip(it.msg, mOppositeUserModel.userId,
                    loginInfo.userId.toString()
                )
            }
        }
        mViewModel.refusePreGiftOrderData.observe(this){
            // consumeForUi lets each request's result act only once, and only for the current peer
            // and session key, so a late or repeated result is dropped.
            val request = it.request as? InviteGiftOrders.Request ?: return@observe
            if (!this::mOppositeUserModel.isInitialized) return@observe
            if (!InviteGiftOrders.consumeForUi(request, mOppositeUserModel.userId ?: "",
                    CallSessionController.currentSessionKey())) return@observe
            if (it.result.dataState == DataState.STATE_SUCCESS) {
                sendChatTip("对方已经拒绝您的礼物邀请", loginInfo.userId.toString(), mOppositeUserModel.userId)
            }
        }
        mViewModel.passPreGiftOrderData.observe(this){
            val request = it.request as? InviteGiftOrders.Request ?: return@observe
            if (!this::mOppositeUserModel.isInitialized) return@observe
            if (!InviteGiftOrders.consumeForUi(request, mOppositeUserModel.userId ?: "",
                    CallSessionController.currentSessionKey())) return@observe
            // The gift data come from the request object rather than from fields, so a later
            // dialog choice cannot change what this result describes.
            val inviteGiftBean = request.gift
            if (it.result.dataState == DataState.STATE_SUCCESS) {
                val data: RefuseInviteGiftBean? = it.result.result
                if (data != null) {
                    val customMessage = CustomNoAwardGiftMessage().apply {
                        this.giftId = inviteGiftBean.giftId.toString()
                        this.giftType = inviteGiftBean.giftType
                        this.giftName = inviteGiftBean.giftName
                        this.giftAnimation = inviteGiftBean.giftAnimation
                        this.giftNumber = inviteGiftBean.giftNumber.toString()
                        this.giftImage = inviteGiftBean.giftImage
                        this.sendUserId = loginInfo.userId.toString()
                        this.receiveUserName = request.prepared.peerName
                        this.receiveUserId = mOppositeUserModel.userId.toString()
                        this.receiveUserFaceUrl = request.prepared.peerAvatar
                        this.giftGold = inviteGiftBean.giftGold
                        this.giftAmt = inviteGiftBean.giftAmt
                        this.sendType = "2"
                    }

                    val item = MessageInfoUtil.buildCustomMessage(Gson().toJson(customMessage),inviteGiftBean.giftName,null)
                    val chatInfo = ConversationInfo()
                    chatInfo.isGroup = false
                    chatInfo.id = "c2c_" + mOppositeUserModel.userId
                    // chatInfo points at the c2c conversation with the peer, and the JSON of
                    // chatJsonBean is sent along with the gift message.
                    MessageCustomUtils().sendCustomMessage(item, gson.toJson(chatJsonBean), chatInfo)

                    GiveGiftPlayDialog(mContext,inviteGiftBean.giftAnimation,{
                    }).show()
                    // The balance is checked again so the display reflects the deduction.
                    // STATE_NO_BEAN opens the recharge package list instead.
                    mCommonViewModel.requestCheckBalanceGold()
                }

            } else if (it.result.dataState == DataState.STATE_NO_BEAN) {
                mCommonViewModel.requestGoldQueryList(1)
            }
        }
        mViewModel.creatRoomData.observe(this) {
            DemoLog.d(
                "xxlfc",
                "creatRoomData:${it.result.msg}"
            )
            // On failure the tip dialog is shown and the hangup button is clicked, which hangs up
            // and schedules finishActivity 500 ms later. onBackPressed here only minimizes through
            // the controller.
            if(it.result.dataState != DataState.STATE_SUCCESS){
                DialogUitl.showSimpleTipDialog(this, it.result.msg ?: "创建失败！")
                mBinding?.tvHangup?.performClick()
                onBackPressed()
            }
        }

        // Initial balance check. The loading indicator is shown only when the restore policy asks
        // for it.
        mCommonViewModel.requestCheckBalanceGold(needInitialRefreshLoading(), true)
        mCommonViewModel.loadingLiveData.observe(this) {
            if (it.needLoading) showLoading(it.loading) else showLoading(false)
        }
        mCommonViewModel.checkBalanceGoldData.observe(this) {
            if (it.dataState == DataState.STATE_SUCCESS) {
                refreshBalanceDisplay()
                DemoLog.d("timelfc","3  endMinute:$endMinute  mTimeCount:$mTimeCount")
            } else {
                // A failed check sets both this page's flag and a controller flag, so the next
                // onResume of this page or a later one retries.
                needRefreshBalanceOnResume = true
                CallSessionController.markBalanceRefreshPending()
                DemoLog.d("timelfc","333  checkBalanceGoldData:${it.dataState}")
            }
        }
        mCommonViewModel.giftConfData.observe(this) {
            if (it.dataState == DataState.STATE_SUCCESS) {
                // Both gift dialogs receive the list; whichever is null is skipped.
                giftBottomDialog?.setGiftList(it.result as List<GiftBean>)
                inviteGiftBottomDialog?.setGiftList(it.result as List<GiftBean>)
            }
        }
        mCommonViewModel.newGiveGiftOrderData.observe(this) {
            if (it.dataState == DataState.STATE_SUCCESS) {
                // Mirrors the invite-gift pass branch but uses myGiftBean and myGiftNumber, which
                // were set when the user picked the gift. The server order number is attached to
                // the message.
                val data: NewGiveGiftBean? = it.result as NewGiveGiftBean?
                if (data != null) {
                    LiveEventBus.get<Any>("Refresh_User_MoneyInfo").post(null)
                    val customMessage = CustomNoAwardGiftMessage().apply {
                        this.giftId = myGiftBean.id.toString()
                        this.giftType = myGiftBean.type.toString()
                        this.giftName = myGiftBean.name
                        this.giftAnimation = myGiftBean.animation
                        this.giftNumber = myGiftNumber.toString()
                        this.giftImage = myGiftBean.iconUrl
                        this.sendUserId = loginInfo.userId.toString()
                        this.receiveUserName = mOppositeUserModel.userName
                        this.receiveUserId = mOppositeUserModel.userId.toString()
                        this.receiveUserFaceUrl = mOppositeUserModel.userAvatar
                        this.orderNo = data.orderNo
                        this.giftGold = myGiftBean.goldCount.toString()
                        this.giftAmt = myGiftBean.amt.toString()
                        this.sendType = "2"
                    }

                    val item = MessageInfoUtil.buildCustomMessage(
                        Gson().toJson(customMessage),
                        myGiftBean.name, null
                    )
                    val chatInfo = ConversationInfo()
                    chatInfo.isGroup = false
                    chatInfo.id = "c2c_" + mOppositeUserModel.userId
                    MessageCustomUtils().sendCustomMessage(
                        item,
                        gson.toJson(chatJsonBean),
                        chatInfo
                    )

                    GiveGiftPlayDialog(mContext, myGiftBean.animation, {
                    }).show()
                    mCommonViewModel.requestCheckBalanceGold()
                }
            } else if (it.dataState == DataState.STATE_NO_BEAN){
                mCommonViewModel.requestGoldQueryList(1)
            }
        }
        mCommonViewModel.goldQueryListData.observe(this) {
            if (it.dataState == DataState.STATE_SUCCESS) {
                val data: List<GoldSetMealItemBean>? = it.result as List<GoldSetMealItemBean>?
                if (data != null) {
                    showRechargeDialog(data)
                }
            }
        }
        // Second step of a recharge. The wallet order number is copied into subPayParams, which
        // showRechargeDialog created, and the payment request follows.
        mCommonViewModel.walletCreateOrderData.observe(this) {
            if (it.dataState == DataState.STATE_SUCCESS) {
                val data: DataBean? = it.result as DataBean?
                if (data != null) {
                    subPayParams.merchantOrderNo = data.data ?: ""
                    mCommonViewModel.requestSubPay(subPayParams)
                }
            }
        }
        mCommonViewModel.subPayData.observe(this) {
            if (it.dataState == DataState.STATE_SUCCESS) {
                val data: SubPayBean? = it.result as SubPayBean?
                if (data != null) {
                    // Marks this page as the payment origin so the paySuccess observer reacts.
                    // payType 1 launches WeChat Pay with the signed fields and 2 launches Alipay
                    // with the order body; any other type does nothing.
                    Constants.wechatPay = WechatPay.TRTCAudioCallActivity
                    when (subPayParams.payType) {
                        1 -> {
                            wxPay(
                                mContext,
                                data.partnerid,
                                data.prepayid,
                                data.noncestr,
                                data.timestamp,
                                data.sign
                            )
                        }
                        2 -> {
                            alipayPay(this, data.body)
                        }
                    }
                }
            }
        }
        mCommonViewModel.getHisPageData.observe(this) {
            when (it.dataState) {
                DataState.STATE_SUCCESS -> {
                    val user: UserBean = it.result as UserBean? ?: return@observe
                    // Drops a profile for a different user. The city is shown only when isDwell is
                    // 1 and dwellCity parses as a number. An age of 0 or below is stored as 0,
                    // which bindCallUserInfo hides.
                    if (user.userId.toString() != mOppositeUserModel.userId) return@observe
                    mCallDisplayName = (user.nickName ?: "").trim()
                    mCallDisplayCity = if (user.isDwell == 1) {
                        (user.dwellCity ?: "").toIntOrNull()
                            ?.let { code -> Constants.getCityNameForCode(code, 2).trim() }
                            ?: ""
                    } else {
                        ""
                    }
                    mCallDisplayAge = user.age.takeIf { age -> age > 0 } ?: 0
                    // Stored in the controller so a restored page can show these details without
                    // fetching them again.
                    CallSessionController.updateRemoteDisplayInfo(
                        userId = mOppositeUserModel.userId ?: "",
                        displayName = mCallDisplayName,
                        city = mCallDisplayCity,
                        age = mCallDisplayAge
                    )
                    bindCallUserInfo()
                }
                DataState.STATE_USER_ERROR -> {
                    finish()
                }
                else -> {}
            }
        }
    }

    /**
     * Delegates to CallRestoreLoadingPolicy with the restore flag, the bound call id and the UI
     * call id taken from the intent.
     */
    private fun needInitialRefreshLoading(): Boolean {
        return CallRestoreLoadingPolicy.shouldShowRefreshLoading(
            restoringActiveCall = mRestoringActiveCall,
            entryCallId = boundInviteId,
            uiCallId = restoredUiCallId
        )
    }

    //充值弹窗
    private fun showRechargeDialog(data: List<GoldSetMealItemBean>){
        // Choosing a package records its amount and pay type in subPayParams before the wallet
        // order is created. The walletCreateOrderData and subPayData observers continue from
        // there.
        rechargeBeanBottomDialog = RechargeBeanBottomDialog(mContext, data, { it,payType ->
            subPayParams = SubPayParams(loginInfo.userId, it.price, 1, "", payType)
            mCommonViewModel.requestWalletCreateOrder(it.id,payType)
        }, {
        })
        mCommonViewModel.requestCheckBalanceGold()
        rechargeBeanBottomDialog?.show()
    }


    /**
     * Each step scales a view from nothing to full size about its center over 400 ms and starts
     * the next step when it ends. The four steps plus the final move take about 2000 ms before
     * showCallingView runs.
     */
    fun r1Animation() {
        mBinding?.apply {
            val translateAnimation = ScaleAnimation(
                0f, 1f, 0f,1f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f
            )

            translateAnimation.duration = 400
            translateAnimation.repeatCount = 0
            translateAnimation.repeatMode = Animation.RESTART
            translateAnimation.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation) {}

                override fun onAnimationEnd(animation: Animation) {
                    r2Animation()
                }

                override fun onAnimationRepeat(animation: Animation) {}
            })
            r1.visibility = VISIBLE
            r1.startAnimation(translateAnimation)
        }
    }

    fun r2Animation() {
        mBinding?.apply {
            val translateAnimation = ScaleAnimation(
                0f, 1f, 0f,1f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f
            )

            translateAnimation.duration = 400
            translateAnimation.repeatCount = 0
            translateAnimation.repeatMode = Animation.RESTART
            translateAnimation.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation) {}

                override fun onAnimationEnd(animation: Animation) {
                    r3Animation()
                }

                override fun onAnimationRepeat(animation: Animation) {}
            })
            r2.visibility = VISIBLE
            r2.startAnimation(translateAnimation)
        }
    }

    fun r3Animation() {
        mBinding?.apply {
            val translateAnimation = ScaleAnimation(
                0f, 1f, 0f,1f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f
            )

            translateAnimation.duration = 400
            translateAnimation.repeatCount = 0
            translateAnimation.repeatMode = Animation.RESTART
            translateAnimation.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation) {}

                override fun onAnimationEnd(animation: Animation) {
                    otherAnimation()
                }

                override fun onAnimationRepeat(animation: Animation) {}
            })
            r3.visibility = VISIBLE
            r3.startAnimation(translateAnimation)
        }
    }

    fun otherAnimation() {
        mBinding?.apply {
            val translateAnimation = ScaleAnimation(
                0f, 1f, 0f,1f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f
            )

            translateAnimation.duration = 400
            translateAnimation.repeatCount = 0
            translateAnimation.repeatMode = Animation.RESTART
            translateAnimation.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation) {}

                override fun onAnimationEnd(animation: Animation) {
                    // The final step runs three animations together: my head slides 100 dp left,
                    // the other head slides 50 dp up, and ivMatching scales in. fillAfter keeps
                    // both heads at their end positions. Only the other head's animation end
                    // triggers showCallingView.
                    val myAnimation = TranslateAnimation(
                        TranslateAnimation.ABSOLUTE, 0f,
                        TranslateAnimation.ABSOLUTE, -(SizeUtils.dp2px(mContext,100f)).toFloat(),
                        TranslateAnimation.ABSOLUTE, 0.0f, TranslateAnimation.ABSOLUTE,
                        0.0f
                    )
                    myAnimation.duration = 400
                    myAnimation.fillAfter = true
                    myAnimation.repeatCount = 0
                    myAnimation.repeatMode = Animation.RESTART

                    val myTranslateAnimation = TranslateAnimation(
                        TranslateAnimation.ABSOLUTE, 0f,
                        TranslateAnimation.ABSOLUTE, 0f,
                        TranslateAnimation.ABSOLUTE, 0.0f, TranslateAnimation.ABSOLUTE,
                        -(SizeUtils.dp2px(mContext,50f)).toFloat()
                    )
                    myTranslateAnimation.duration = 400
                    myTranslateAnimation.fillAfter = true
                    myTranslateAnimation.repeatCount = 0
                    myTranslateAnimation.repeatMode = Animation.RESTART
                    val ivRightAnimation = ScaleAnimation(
                        0f, 1f, 0f,1f,
                        Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f
                    )
                    ivRightAnimation.duration = 400
                    ivRightAnimation.repeatCount = 0
                    ivRightAnimation.repeatMode = Animation.RESTART
                    myTranslateAnimation.setAnimationListener(object : Animation.AnimationListener {
                        override fun onAnimationStart(animation: Animation) {}

                        override fun onAnimationEnd(animation: Animation) {
                            showCallingView()
                        }

                        override fun onAnimationRepeat(animation: Animation) {}
                    })

                    ivOtherHead.startAnimation(myTranslateAnimation)
                    ivMyHead.startAnimation(myAnimation)
                    ivMatching.startAnimation(ivRightAnimation)
                }

                override fun onAnimationRepeat(animation: Animation) {}
            })
            ivOtherHead.visibility = VISIBLE
            ivOtherHead.startAnimation(translateAnimation)
        }
    }

    /**
     * Sends a fixed UTF-8 payload as TRTC custom command 5, with the reliable and ordered flags
     * both set.
     */
    private fun sendCustomeAVMsg() {
        try {
            val buffer: ByteArray = "Hello Word".toByteArray(charset("UTF-8"))

            DemoLog.d("xxlfc", "1 sendCustomeAVMsg cmdID:" + 5 + ", data:" + buffer)
            mITRTCAVCall?.getTRTCCloud()?.sendCustomCmdMsg(5, buffer, true, true)
            Log.d("xxlfc", "2 sendCustomeAVMsg cmdID:" + 5 + ", data:" + buffer)

        } catch (e: java.io.UnsupportedEncodingException) {
            Log.d("xxlfc", "sendCustomeAVMsg   Exception    e:" + e)
            e.printStackTrace()
        }
    }


    /**
     * Reads the balance from loginInfo, so it shows whatever the last balance check stored, and
     * pushes it into any open recharge or gift dialog.
     */
    private fun refreshBalanceDisplay() {
        if (isFinishing || isDestroyed) return
        userBeanBalance = loginInfo.goldBalance.toString()
        mBinding?.tvBalance?.text = "金币余额：${userBeanBalance.showMoney()}"
        rechargeBeanBottomDialog?.setBalance(userBeanBalance)
        giftBottomDialog?.setBalance(userBeanBalance)
    }
    /**
     * True while a recharge balance verification is outstanding. The billing listener resets it
     * once the coordinator reports that no verification is pending.
     */
    private var isPay = false

    /**
     * Runs only for payments this page started. It marks the call's billing as awaiting recharge
     * verification, runs that check with loading shown, and uploads payment statistics built from
     * subPayParams.
     */
    private fun paySuccess(){
        isPay = true
        mBillingCoordinator.markRechargeVerificationPending(boundInviteId)
        requestRechargeBalanceVerification(true)
        val payJson = JSONObject()
        payJson.put("callType","Audio")
        payJson.put("userID",myInfo.userId)
        payJson.put("userName",myInfo.nickName)
        payJson.put("lvMember",myInfo.lvMember)
        payJson.put("CallUserName",mOppositeUserModel.userName)
        payJson.put("CallUserID",mOppositeUserModel.userId)
        payJson.put("Amt", subPayParams.amt)
        payJson.put("BuyType", subPayParams.buyType)
        payJson.put("MerchantOrderNo", subPayParams.merchantOrderNo)
        payJson.put("PayType", subPayParams.payType)
        StatisticsUtil.uploadCLickCounts("通话充值",payJson)
        StatisticsUtil.uploadCLickDetail(payJson)
    }

    override fun click(view: View) {
        mBinding?.apply {
            // Hangs up at once and closes 500 ms later, giving the core time to act on the hangup.
            // finishActivity is skipped if the page was destroyed in the meantime.
            if (view == tvHangup) {
                mITRTCAVCall?.hangup()
                Handler().postDelayed({
                    if (!isDestroyed) finishActivity()
                }, 500)
            } else if (view == tvMic) {      //静音
                isMuteMic = !isMuteMic
                mITRTCAVCall?.setMicMute(isMuteMic)
                // The controller keeps the mic and speaker state so a restored page can apply it
                // again.
                CallSessionController.updateAudioControls(isMuteMic, isSpeaker)
                tvMic.setCompoundDrawables(
                    null,
                    if (isMuteMic) micClose else micOpen,
                    null,
                    null
                )
                showToast(if (isMuteMic) getString(R.string.open_silent) else getString(R.string.close_silent))

            } else if (view == tvSpeaker) {  //扬声器
                isSpeaker = !isSpeaker
                mITRTCAVCall?.setHandsFree(isSpeaker)
                CallSessionController.updateAudioControls(isMuteMic, isSpeaker)
                tvSpeaker.setCompoundDrawables(
                    null,
                    if (isSpeaker) speakerOpen else speakerClose,
                    null,
                    null
                )
                showToast(if (isSpeaker) getString(R.string.use_speakers) else getString(R.string.use_handset))
            } else if (view == tvRecharge) {  //充值
                mCommonViewModel.requestGoldQueryList(1)
            } else if (view == tvRecharge1) {  //充值
                mCommonViewModel.requestGoldQueryList(1)

            } else if (view == ivHangup) {  //挂断
                // In this dialog, result 2 is the confirm path. It stops vibration, hangs up,
                // posts the room id when the local sex value is 2, and closes after 500 ms.
                PublicDialog(mContext) {
                    if (it == 2) {
                        ShockUtil.VibrateCancle()
                        mITRTCAVCall?.hangup()
                        if (myInfo.sex == 2){
                            LiveEventBus.get<Any>("Women_hangup_room").post(roomId)
                        }
                        val handler = Handler()
                        handler.postDelayed(Runnable { this@TRTCAudioCallActivity.finishActivity() }, 500)
                    }
                }.setTitle("提示")?.setContent("您是否结束当前通话")?.show()
            } else if (view == tvGift) {
                openSendGiftDialog()
            }
        }
    }

    /**
     * Redraws both control icons from the current flags without calling the core or showing
     * toasts; used when restoring.
     */
    private fun applyCallControlStateToUi() {
        mBinding?.let {
            it.tvMic.setCompoundDrawables(null, if (isMuteMic) micClose else micOpen, null, null)
            it.tvSpeaker.setCompoundDrawables(null, if (isSpeaker) speakerOpen else speakerClose, null, null)
        }
    }

    private var gson = Gson()
    private var chatJsonBean =  ChatJsonBean()


    /**
     * The tip carries chatJsonBean's id and name and the local member level.
     */
    private fun sendChatTip(message: String, fromAccount: String, toAccount: String) {
        IMTipSender.sendChatTip(
            fromUserId = fromAccount,
            toUserId = toAccount,
            msgContent = message,
            chatMsgType = "1",
            iMSex = chatJsonBean.id,
            iMCustom = chatJsonBean.name,
            lvmember = loginInfo.lvMember.toString()
        )
    }

    /**
     * sendType is filled with the local user id, and the server order number is sent as id.
     */
    private fun sendInviteGift(giftBean: GiftBean, giftNumber: Int, orderNo: String?) {
        IMTipSender.sendInviteGift(
            fromUserId = loginInfo.userId.toString(),
            toUserId = mOppositeUserModel.userId,
            giftId = giftBean.id,
            giftType = giftBean.type.toString(),
            giftName = giftBean.name,
            giftAnimation = giftBean.animation,
            giftImage = giftBean.iconUrl,
            giftNumber = giftNumber,
            giftGold = giftBean.goldCount.toString(),
            giftAmt = giftBean.amt.toString(),
            sendType = loginInfo.userId.toString(),
            id = orderNo,
            iMSex = chatJsonBean.id,
            iMCustom = chatJsonBean.name,
            lvmember = loginInfo.lvMember.toString()
        )
    }

    private fun sendInviteGiftTip(giftBean: GiftBean, giftNumber: Int) {
        IMTipSender.sendChatTip(
            fromUserId = mOppositeUserModel.userId,
            toUserId = loginInfo.userId.toString(),
            msgContent = "",
            chatMsgType = "5",
            giftName = giftBean.name,
            inviteGiftNumber = giftNumber,
            iMSex = chatJsonBean.id,
            iMCustom = chatJsonBean.name,
            lvmember = loginInfo.lvMember.toString()
        )
    }


    /**
     * Set when the user picks a gift and read by the newGiveGiftOrderData observer.
     */
    private lateinit var myGiftBean: GiftBean
    private var myGiftNumber = 0

    //发礼物
    private fun openSendGiftDialog() {
        // Builds a new gift dialog on each open. Its callbacks request gift config, record the
        // picked gift and order it after the blacklist check, open recharge, open the invite-gift
        // dialog, or show the VIP tip.
        giftBottomDialog = GiftBottomEqualDialog(mContext, userBeanBalance, false,{
            mCommonViewModel.requestGetGiftConf(it)
        }, { giftBean, num->
            myGiftBean = giftBean
            myGiftNumber = num
            runAfterGiftBlacklistCheck { mCommonViewModel.requestCreateGiveGiftOrder(giftBean, num) }
        }, {
            mCommonViewModel.requestGoldQueryList(1)
        },{
        },{
            inviteGiftBottomDialog = InviteGiftBottomDialog(mContext, {
                mCommonViewModel.requestGetGiftConf(it)
            }, { it,num ->
                inviteGiftBean = it
                inviteGiftNumber = num
                // Records the invite-gift choice for the createPreGiveGiftOrderData observer, then
                // requests a pre-order toward the peer.
                mViewModel.requestCreateGiftOrder("createOrder", "", it.type, it.totalPrice.toString(), num.toString(), it.id, mOppositeUserModel.userId.toString())
            })
            inviteGiftBottomDialog?.show()
        },{
            VipGiftTipDialog(mContext,{
            }).show()
        })
        giftBottomDialog?.show()
    }

    lateinit var inviteGiftBean : GiftBean
    var inviteGiftNumber = 0
    /**
     * Guards runAfterGiftBlacklistCheck against overlapping checks.
     */
    private var giftBlacklistCheckInFlight = false

    private var giftBottomDialog: GiftBottomEqualDialog? = null
    private var inviteGiftBottomDialog: InviteGiftBottomDialog? = null
    private var rechargeBeanBottomDialog: RechargeBeanBottomDialog? = null
    private lateinit var subPayParams: SubPayParams

    // 发送礼物前先做双向拉黑校验
    fun runAfterGiftBlacklistCheck(action: () -> Unit) {
        // Only one check runs at a time; a second request while one is in flight is dropped with a
        // toast, not queued. A blank peer id fails without a check. The result is handled on the
        // UI thread: 0 runs the action, 1 and 2 report which side blocked, and anything else is a
        // generic failure.
        if (giftBlacklistCheckInFlight) {
            showToast("正在校验拉黑状态，请稍候")
            return
        }
        val peerId = mOppositeUserModel.userId ?: ""
        if (peerId.isBlank()) {
            showToast("拉黑状态校验失败，请稍后重试")
            return
        }
        giftBlacklistCheckInFlight = true
        BlacklistInteractionChecker.checkBothDirectionsBeforeSensitiveAction(peerId) { result, _, _ ->
            runOnUiThread {
                giftBlacklistCheckInFlight = false
                when (result) {
                    0 -> action()
                    1 -> showToast("发送失败，您已将对方拉黑")
                    2 -> showToast("发送失败，对方已经将您拉黑")
                    else -> showToast("拉黑状态校验失败，请稍后重试")
                }
            }
        }
    }

    /**
     * Whole seconds since the call connected, as shown in tvTime.
     */
    private var mTimeCount = 0
    private var endMinute = 0
    private var cardCount = 0
    private var mCallSweetCard = 0
    private var mCallSweetDiscount = 0
    private var sweetCardEndSecond = 0
    private var usedSweetCard = false
    private var mTimeHandlerThread: HandlerThread? = null
    private var mTimeHandler: Handler? = null
    private var mTimeRunnable: Runnable? = null
    private var mBillingFeeUserId = 0
    private var noHaveMinute = false
    private var tCallType = 3
    var mITRTCAVCall : ITRTCAVCall? = null
    var roomId: Int = 0

    private var isRemoteUserEnterRoom = 0
    lateinit var mOppositeUserModel : UserModel
    private var mCallDisplayName = ""
    private var mCallDisplayCity = ""
    private var mCallDisplayAge = 0
    /**
     * Peers keyed by user id. The reject, no-response and busy callbacks remove entries, so each
     * of those toasts appears at most once per peer.
     */
    val mCallUserModelMap = mutableMapOf<String, UserModel>()
    /**
     * Default owner id, unique to this activity instance; startCallForegroundService replaces it
     * with the controller's value.
     */
    private var mCallForegroundServiceOwnerId = "${javaClass.name}:${System.identityHashCode(this)}"
    private var mCallForegroundServiceStarted = false
    /**
     * Set when the core ended the call, so finish does not send another hangup.
     */
    private var mCallEndedByCore = false
    private var mCallEnding = false

    private val mConnectionPrompt by lazy { CallConnectionPrompt(this) }
    /**
     * Last connection state reported by the core, kept so the next change can tell which state it
     * recovered from.
     */
    private var mConnectionState = 0

    private lateinit var mSelfModel : UserModel

    private lateinit var micOpen: Drawable
    private lateinit var micClose: Drawable
    private lateinit var speakerOpen: Drawable
    private lateinit var speakerClose: Drawable
    /**
     * The speaker starts on and the mic unmuted, matching the initial icons until a restore or a
     * toggle changes them.
     */
    private var isSpeaker = true
    private var isMuteMic = false

    private var userBeanBalance = "0.0"
    private var otherPrice = "0.0"

    private var mediaPlayer: MediaPlayer? = null
    private var mIsPreferential = false
    private var mCallType = 0

    private val mViewModel by viewModel<MessageViewModel>()
    private val mCommonViewModel by viewModel<CommonViewModel>()
    private val mBillingCoordinator by inject<CallBillingCoordinator>()
    /**
     * Billing session this page listens for. showCallingView sets it, and state or termination
     * events for any other session are ignored.
     */
    private var mBillingUiSessionId = ""
    private var callEntryEpoch = 0L
    private var freshOutgoingEntry = false
    private var mRestoringActiveCall = false
    private var needRefreshBalanceOnResume = false
    private var mCallStartElapsedRealtime = 0L
    /**
     * Copies billing state into the page fields. If a recharge verification is pending, none is in
     * progress and the page is at least started, it starts one; a stopped page waits for onResume
     * instead.
     */
    private val mBillingUiListener = object : CallBillingCoordinator.UiListener {
        override fun onBillingStateChanged(state: CallBillingCoordinator.UiState) {
            if (state.sessionId != mBillingUiSessionId) return
            cardCount = state.cardCount
            noHaveMinute = state.noHaveMinute
            endMinute = state.endCallSecond
            mBillingFeeUserId = state.feeUserId
            usedSweetCard = state.usedSweetCard
            sweetCardEndSecond = state.sweetCardEndSecond
            if (!state.rechargeVerificationPending) isPay = false
            if (state.rechargeVerificationPending && !isPay && lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
                requestRechargeBalanceVerification()
            }
        }

        override fun onVideoCheckSucceeded() = Unit

        // Termination closes the page only when it is for this page's session and the page is
        // still alive.
        override fun onBillingTerminated(expectedSessionId: String?) {
            if (!isFinishing && !isDestroyed && expectedSessionId == mBillingUiSessionId) finishFromCallCore()
        }
    }

    private val mTRTCAudioCallListener = object : TRTCAVCallListener {
        // Callbacks can arrive off the main thread, so UI work is moved there with runOnUiThread.
        override fun onEnterRoomResult(success: Boolean, errorCode: Int) {
            if (!success) {
                runOnUiThread {
                    showToast("连接失败[$errorCode]")
                    finishFromCallCore()
                }
            }
        }

        override fun onInvited(
            sponsor: String,
            userIdList: List<String>,
            isFromGroup: Boolean,
            callType: Int
        ) {}

        override fun onGroupCallInviteeListUpdate(userIdList: List<String>) {}

        override fun onUserEnter(userId: String) {
            dealOnUserEnterRoom(userId)
        }

        // The toast appears only for peers still in the map, and removing them means a repeated
        // event shows nothing.
        override fun onReject(userId: String) {
            runOnUiThread {
                if (mCallUserModelMap.containsKey(userId)) {
                    val remove = mCallUserModelMap.remove(userId)
                    if (remove != null) showToast(remove.userName + getString(R.string.reject_call))
                }
            }
        }

        override fun onRejectForInsufficientBalance(userId: String) {
            runOnUiThread {
                mCallUserModelMap.remove(userId)
                showToast("对方未能接通本次通话")
            }
        }

        override fun onNoResp(userId: String) {
            runOnUiThread {
                if (mCallUserModelMap.containsKey(userId)) {
                    val remove = mCallUserModelMap.remove(userId)
                    if (remove != null) showToast(remove.userName + getString(R.string.no_response))
                }
            }
        }

        override fun onLineBusy(userId: String) {
            if (mCallUserModelMap.containsKey(userId)) {
                val remove = mCallUserModelMap.remove(userId)
                if (remove != null) showToast(remove.userName + getString(R.string.line_busy))
            }
        }

        // Cancel, timeout, call end, room exit and errors all close the page through
        // finishFromCallCore, so finish does not hang up again.
        override fun onCallingCancel() {
            showToast(mOppositeUserModel.userName + getString(R.string.cancel_calling))
            finishFromCallCore()
        }

        override fun onCallingTimeout() {
            showToast(mOppositeUserModel.userName + getString(R.string.call_time_out))
            finishFromCallCore()
        }

        override fun onCallEnd() {
            finishFromCallCore()
        }

        override fun onUserVideoAvailable(userId: String, isVideoAvailable: Boolean) {
        }

        override fun onUserAudioAvailable(userId: String, isVideoAvailable: Boolean) {
        }

        override fun onUserVoiceVolume(volumeMap: Map<String, Int>) {
        }

        override fun onUserNetworkQualityChanged(networkQualityList: List<TUICommonDefine.NetworkQualityInfo>?) {
        }

        override fun onInviteeAccepted(inviteID: String?, invitee: String?, data: String?) {
        }

        override fun onRecvCustomCmdMsg(userId: String?, cmdID: Int, seq: Int, message: ByteArray?) {
        }

        override fun onExitRoom() {
            finishFromCallCore()
        }

        // previous is read before posting, so the UI block knows which state this change came
        // from. Example: 3 then 2 hides the prompt and shows the local recovery toast, while 4
        // then 2 shows the peer version. State 2 also shows the calling view if the peer has
        // already entered. State 5 chooses its closing message by whether the previous state was
        // 3.
        override fun onCallConnectionStateChanged(state: Int, userId: String?) {
            val previous = mConnectionState
            mConnectionState = state
            runOnUiThread {
                when (state) {
                    1 -> mConnectionPrompt.show("正在连接…")
                    2 -> {
                        if (!mCallUiStarted && isRemoteUserEnterRoom == 1) showCallingView()
                        mConnectionPrompt.hide()
                        when (previous) {
                            3 -> mConnectionPrompt.showToast("网络已恢复")
                            4 -> mConnectionPrompt.showToast("对方网络已恢复")
                        }
                    }
                    3 -> mConnectionPrompt.show("网络异常，正在重连…")
                    4 -> mConnectionPrompt.show("对方网络异常，正在重连…")
                    5 -> {
                        mConnectionPrompt.hide()
                        mConnectionPrompt.showToast(
                            if (previous == 3) {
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
            // Codes that CallErrorPrompt handles get no toast here, and 20007 gets its own
            // blacklist message. Every error closes the page.
            if (!CallErrorPrompt.handles(code)) {
                if (code == 20007) {
                    showToast("发起通话失败，对方已经将您拉黑")
                } else {
                    showToast(getString(R.string.error) + "[$code]:$msg")
                }
            }
            finishFromCallCore()
        }
    }

    /**
     * Runs once per page. It stops the ringback, switches from the dialing layout to the in-call
     * layout, starts or joins billing for the current call id, records the billing session,
     * subscribes the listener and starts the timer.
     */
    private fun showCallingView() {
        if (mCallUiStarted) return
        mCallUiStarted = true
        bindCallUserInfo()
        mConnectionPrompt.hide()
        // Copies the core's connection state so the next change is compared against it.
        mConnectionState = mITRTCAVCall?.callConnectionState ?: 0
        mBinding?.run {
            tvBalance.visibility = View.VISIBLE
            userBeanBalance = loginInfo.goldBalance.toString()
            tvBalance.text = "金币余额：${userBeanBalance.showMoney()}"
            tvRecharge1.visibility = View.VISIBLE
            ivHead.visibility = View.VISIBLE
            tvTitle.text = ""
            toolbar.setNavigationIcon(R.drawable.ic_call_narrow)
            toolbar.setNavigationOnClickListener { CallSessionController.minimizeExplicit(this@TRTCAudioCallActivity) }
            ivRight.visibility = GONE
            mediaPlayer?.stop()
            mediaPlayer?.release()
            mediaPlayer = null

            clCall.visibility = GONE
            clAudio.visibility = VISIBLE

            roomId = mITRTCAVCall?.roomId ?: 0
            DemoLog.d("xxlfc", "showCallingView---- roomId: $roomId")

            mITRTCAVCall?.let { call ->
                mBillingCoordinator.startOrAttach(
                    call = call,
                    newConfig = CallBillingCoordinator.Config(
                        callId = call.callId ?: "",
                        roomId = roomId,
                        localUserId = mSelfModel.userId.toInt(),
                        remoteUserId = mOppositeUserModel.userId.toInt(),
                        localSex = myInfo.sex,
                        callRole = mCallType,
                        roomType = tCallType,
                        mediaType = 1,
                        preferential = mIsPreferential,
                        initialCardCount = cardCount,
                        sweetCardDiscount = mCallSweetDiscount
                    )
                )
                // The room time is initialized before the session id is read and the listener
                // attached.
                mBillingCoordinator.ensureCallRoomTimeInitialized()
                mBillingUiSessionId = mBillingCoordinator.currentState().sessionId
                mBillingCoordinator.attach(mBillingUiListener)
                showTimeCount()
            }
        }
    }

    //时间相关
    private fun showTimeCount() {
        // Counts from the core's connect time when it has one, so a restored page continues the
        // same duration; otherwise it counts from now. Example: connected at elapsed 100000 ms and
        // opened at 163500 ms gives mTimeCount 63 and the label 01:03. Each tick recomputes from
        // the clock and never lowers the count.
        if (mTimeRunnable != null) return
        val sessionStartedAt = mITRTCAVCall?.callConnectedElapsedRealtime ?: 0L
        mCallStartElapsedRealtime =
            if (sessionStartedAt > 0) sessionStartedAt else SystemClock.elapsedRealtime()
        mTimeCount = maxOf(((SystemClock.elapsedRealtime() - mCallStartElapsedRealtime) / 1000L).toInt(), 0)
        mBinding?.tvTime?.text = getShowTime(mTimeCount)
        if (mTimeRunnable == null) {
            mTimeRunnable = object : Runnable {
                override fun run() {
                    mTimeCount = maxOf(
                        ((SystemClock.elapsedRealtime() - mCallStartElapsedRealtime) / 1000L).toInt(),
                        mTimeCount
                    )
                    mBinding?.let { binding ->
                        GlobalScope.launch(Dispatchers.Main) {
                            binding.tvTime.text = getShowTime(mTimeCount)
                        }
                    }
                    // Reposts only while it is still the current runnable. Because stopTimeCount
                    // clears the field, it also ends a tick that is already running.
                    if (mTimeRunnable === this) mTimeHandler?.postDelayed(this, 1000)
                }
            }
        }
        mTimeRunnable?.let { mTimeHandler?.postDelayed(it, 1000) }
    }

    private fun stopTimeCount() {
        if (mTimeRunnable != null) {
            mTimeHandler?.removeCallbacks(mTimeRunnable!!)
        }
        mTimeRunnable = null
    }

    /**
     * Captures the billing session id, the runtime session key, the call id and the user id before
     * the async balance check. The callback completes reconciliation only if the billing session
     * is non-blank and unchanged, so a result for an ended call is dropped.
     */
    private fun requestRechargeBalanceVerification(needLoading: Boolean = false) {
        isPay = true
        val billingCoordinator = mBillingCoordinator
        val sessionId = billingCoordinator.currentState().sessionId
        val downstreamSessionKey = CallRuntimeState.snapshot().sessionKey
        val callId = boundInviteId
        val currentUserId = loginInfo.userId
        mCommonViewModel.requestCheckBalanceGold(needLoading) {
            if (sessionId.isBlank() || sessionId != billingCoordinator.currentState().sessionId) {
                return@requestCheckBalanceGold
            }
            CallSessionController.completeRechargeReconciliation(downstreamSessionKey, callId, currentUserId)
        }
    }

    /**
     * Falls back to the peer model's name when the profile has none. Example: name "Lee", empty
     * city and age 25 with isShowAge on give the age text "25岁"; the location icon, city and
     * separator are hidden, and the meta row and gap are shown. The block fades in over 180 ms
     * only after the calling view has started.
     */
    private fun bindCallUserInfo() {
        val fallbackName = if (this::mOppositeUserModel.isInitialized) {
            (mOppositeUserModel.userName ?: "").trim()
        } else {
            ""
        }
        val displayName = if (mCallDisplayName.isNotBlank()) mCallDisplayName else fallbackName
        val city = mCallDisplayCity
        val age = if (Constants.isShowAge && mCallDisplayAge > 0) "${mCallDisplayAge}岁" else ""
        val showName = displayName.isNotBlank()
        val showCity = city.isNotBlank()
        val showAge = age.isNotBlank()
        val showMeta = showCity || showAge
        mBinding?.run {
            tvName.text = displayName
            tvName.visibility = if (showName) VISIBLE else GONE
            ivCallLocation.visibility = if (showCity) VISIBLE else GONE
            tvCallCity.text = city
            tvCallCity.visibility = if (showCity) VISIBLE else GONE
            tvCallSeparator.visibility = if (showCity && showAge) VISIBLE else GONE
            tvCallAge.text = age
            tvCallAge.visibility = if (showAge) VISIBLE else GONE
            viewCallInfoGap.visibility = if (showName && showMeta) VISIBLE else GONE
            llCallMeta.visibility = if (showMeta) VISIBLE else GONE
            val shouldShowUserInfo = mCallUiStarted && (showName || showMeta)
            if (shouldShowUserInfo && llUserInfo.visibility != VISIBLE) {
                llUserInfo.alpha = 0f
                llUserInfo.visibility = VISIBLE
                llUserInfo.animate().alpha(1f).setDuration(180).start()
            } else if (!shouldShowUserInfo) {
                llUserInfo.animate().cancel()
                llUserInfo.visibility = GONE
            }
        }
    }

    /**
     * Minutes are not carried into hours: 125 gives "02:05" and 3600 gives "60:00".
     */
    fun getShowTime(count: Int): String {
        return String.format("%02d:%02d", count / 60, count % 60)
    }


    /**
     * Flags the shared core before finishing. An incoming-call page that opens while the flag is
     * still set refuses to start.
     */
    fun finishActivity() {
        (TRTCAVCallImpl.sharedInstance(mContext) as TRTCAVCallImpl).setWaitingLastActivityFinished(true)
        finish()
    }

    /**
     * The peer can enter before the link reports state 2. In that case isRemoteUserEnterRoom lets
     * onCallConnectionStateChanged show the calling view later. The peer model is refreshed from
     * the profile service.
     */
    private fun dealOnUserEnterRoom(userId: String) {
        isRemoteUserEnterRoom = 1
        DemoLog.d("--xxlfc","33 isRemoteUserEnterRoom: ${1}")
        runOnUiThread {
            if (mITRTCAVCall?.callConnectionState == 2) showCallingView()
            ProfileManager.getInstance()
                .getUserInfoByUserId(
                    userId,
                    object : ProfileManager.GetUserInfoCallback {
                        override fun onSuccess(model: UserModel) {
                            mOppositeUserModel = model
                        }

                        override fun onFailed(code: Int, msg: String) {
                        }
                    }
                )
        }
    }

    /**
     * Back minimizes the call instead of finishing the page.
     */
    override fun onBackPressed() {
        CallSessionController.minimizeExplicit(this)
    }

    override fun onUserLeaveHint() {
        super.onUserLeaveHint()
        CallSessionController.onUserLeaveHint(this)
    }

    /**
     * Set by showCallingView and never cleared, so the in-call UI is built only once per page.
     */
    private var mCallUiStarted = false
    fun getTCallType(): Int {
        return tCallType
    }

    fun setTCallType(type: Int) {
        tCallType = type
    }

    /**
     * Decides first whether the call must outlive the page: the controller asked for it, another
     * session is active in the runtime or core, or this page was blocked. When preserved, billing,
     * session end, the foreground service stop, hangup, clearing the peer id and exitIMRoom are
     * skipped. The timer, prompt, listener and timer thread are released in both cases.
     */
    override fun finish() {
        CallTraceLogger.finishRequested(this, "TRTCAudioCallActivity.finish")
        val shouldPreserveCall = CallSessionController.consumePreserveCallOnFinish(this)
            || CallRuntimeState.hasDifferentActiveSession(boundInviteId)
            || CallSessionController.hasDifferentCoreSession(this, boundInviteId)
            || mBlockedCallStartResult != 0
        CallTraceLogger.finishDecision(this, shouldPreserveCall, boundInviteId)
        if (!shouldPreserveCall) {
            mBillingCoordinator.currentState().sessionId.takeIf { it.isNotBlank() }?.let {
                mBillingCoordinator.stopForCall(it)
            }
            CallSessionController.endSession()
        }
        mCallEnding = true
        if (!shouldPreserveCall && mCallForegroundServiceStarted) {
            mCallForegroundServiceStarted = false
            CallForegroundService.stop(this, mCallForegroundServiceOwnerId)
        }
        stopTimeCount()
        mConnectionPrompt.release()
        try {
            // hangup is skipped when the core has already ended the call. Failures are logged so
            // super.finish still runs.
            if (!shouldPreserveCall && !mCallEndedByCore) {
                mITRTCAVCall?.hangup(boundInviteId)
            }
        } catch (e: Exception) {
            CallTraceLogger.pageFailure(this, e)
            e.printStackTrace()
        }
        super.finish()
        // When the call is preserved, the controller may take over the ringback player. The field
        // is then cleared so the lines below do not stop it.
        if (shouldPreserveCall &&
            CallSessionController.retainOutgoingAlertForUiClose(mediaPlayer, boundInviteId)
        ) {
            mediaPlayer = null
        }
        mediaPlayer?.stop()
        mediaPlayer?.release()
        mediaPlayer = null
        if (!shouldPreserveCall) Constants.setCurrentAVCallUserID("")
        try {
            mITRTCAVCall?.removeListener(mTRTCAudioCallListener)
        } catch (e: Exception) {
            CallTraceLogger.pageFailure(this, e)
            e.printStackTrace()
        }
        mTimeHandlerThread?.quit()
        LiveEventBus.get<Any>("refreshBalance").post(null)
        if (!shouldPreserveCall) LiveEventBus.get<Any>("exitIMRoom").post(roomId)
    }

    /**
     * Rechecks the balance when a failed check, a controller flag or a pending recharge
     * verification asks for it. A pending verification takes precedence over the plain balance
     * check.
     */
    override fun onResume() {
        super.onResume()
        CallSessionController.onFullActivityResumed(this)
        CallMiniWindowController.refreshPermissionAndPresentation()
        refreshBalanceDisplay()
        val consumeBalanceRefreshPending = CallSessionController.consumeBalanceRefreshPending()
        val rechargeVerificationPending = mBillingCoordinator.currentState().rechargeVerificationPending
        if ((needRefreshBalanceOnResume || consumeBalanceRefreshPending || rechargeVerificationPending) &&
            !isFinishing && !isDestroyed
        ) {
            needRefreshBalanceOnResume = false
            if (rechargeVerificationPending) {
                requestRechargeBalanceVerification()
            } else {
                mCommonViewModel.requestCheckBalanceGold(false, publishBalanceChange = true)
            }
        }
    }

    /**
     * Also runs after finish. The cleanup here repeats steps from finish against fields that may
     * already be cleared, and the player calls are wrapped so a released player cannot throw.
     */
    override fun onDestroy() {
        CallTraceLogger.lifecycle(this, "destroy_enter")
        mBillingCoordinator.detach(mBillingUiListener)
        if (CallSessionController.retainOutgoingAlertForUiClose(mediaPlayer, boundInviteId)) {
            mediaPlayer = null
        }
        try { mediaPlayer?.stop() } catch (_: Throwable) {}
        try { mediaPlayer?.release() } catch (_: Throwable) {}
        mediaPlayer = null
        stopTimeCount()
        mITRTCAVCall?.removeListener(mTRTCAudioCallListener)
        mTimeHandlerThread?.quitSafely()
        super.onDestroy()
        // For tCallType 1 or 2, the quick-dating winner id is reset only when no call remains
        // active.
        if ((tCallType == 1 || tCallType == 2) &&
            !CallRuntimeState.snapshot().active) {
            NetWorkConstants.setQuickDating_WINNER_Id(0)
        }
    }

    /**
     * Marks the end as coming from the core, so finish skips its own hangup. The controller
     * session is ended only if it still matches this call id.
     */
    private fun finishFromCallCore() {
        CallTraceLogger.finishRequested(this, "TRTCAudioCallActivity.finishFromCallCore")
        mCallEndedByCore = true
        CallSessionController.endSessionIfMatches(boundInviteId)
        if (!isFinishing) finishActivity()
    }

    private fun initPostTask() {}
}
