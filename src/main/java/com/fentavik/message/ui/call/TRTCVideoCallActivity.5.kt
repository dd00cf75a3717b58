/*
 * Sets up the video call screen for an incoming call, an outgoing call or a "matching" call, or
 * restores a call already in progress. initData reads the intent extras and resolves the entry
 * through CallPageEntryResolver. It then either takes the camera, mic and speaker flags from the
 * restored session state or from the extras, and registers the call listener. Next it places the
 * local video, turns the camera on or off, and answers, dials or only previews depending on the
 * branch. Finally it binds the page to CallSessionController with a call phase, starts the
 * foreground service and subscribes to gift and balance events.
 */
package com.fentavik.message.ui.call

import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.media.AudioAttributes
import android.media.AudioManager
import android.media.MediaPlayer
import android.net.Uri
import android.os.Handler
import android.os.HandlerThread
import android.view.View
import coil.load
import coil.transform.BlurTransformation
import com.jeremyliao.liveeventbus.LiveEventBus
import com.fentavik.common.base.BaseActivity
import com.fentavik.common.call.CallDialRequestCoordinator
import com.fentavik.common.call.CallPageEntryResolver
import com.fentavik.common.call.CallRuntimeState
import com.fentavik.common.call.trace.CallTraceLogger
import com.fentavik.common.helper.inviteGift.CustomInviteGiftMessage
import com.fentavik.common.support.Constants
import com.fentavik.common.support.loginInfo
import com.fentavik.common.utils.DemoLog
import com.fentavik.common.utils.loadImage
import com.fentavik.message.R
import com.fentavik.message.databinding.ActivityTrtcVideoBinding
import com.tencent.liteav.login.UserModel
import com.tencent.liteav.model.ITRTCAVCall
import com.tencent.liteav.model.TRTCAVCallImpl
import com.tencent.liteav.model.TRTCAVCallListener
import com.tencent.rtmp.ui.TXCloudVideoView

/**
 * Screen state lives in the fields below and is filled in once by initData; the later branches
 * read flags such as mCallType, mRestoringActiveCall and isCloseCamera, so their order of
 * assignment matters.
 */
class TRTCVideoCallActivity : BaseActivity<ActivityTrtcVideoBinding>() {

    /**
     * Keyed by userId; on the matching and caller paths the opposite user is put here, while the
     * callee path does not add it in this method.
     */
    internal val mCallUserModelMap = mutableMapOf<String, UserModel>()
    private var mediaPlayer: MediaPlayer? = null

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
    internal var boundInviteId: String = ""
    /**
     * Holds the engine's room id only when the engine's current call matches boundInviteId,
     * otherwise 0.
     */
    private var boundVideoRoomId: Int = 0
    /**
     * Set to 5 when the previous call page is still closing, to entry.rejection when the resolver
     * refuses the entry, and to 1 when accept fails.
     */
    private var mBlockedCallStartResult: Int = 0
    internal var mRestoringActiveCall: Boolean = false
    private var recreatedEntry: Boolean = false
    private var restoredUiCallId: String? = null
    /**
     * Taken from restored control state (fullVideoLargeUserId); stays null on a fresh entry.
     */
    private var pendingRestoredLargeVideoUserId: String? = null

    private lateinit var bottomCameraClose: Drawable
    private lateinit var bottomCameraOpen: Drawable
    private lateinit var cameraClose: Drawable
    private lateinit var cameraOpen: Drawable

    private lateinit var myVideoView: TXCloudVideoView

    //自己的model
    private lateinit var mSelfModel: UserModel
    internal lateinit var mOppositeUserModel: UserModel

    internal lateinit var mITRTCAVCall: ITRTCAVCall

    private val mTRTCAVCallListener: TRTCAVCallListener

    private var isMuteMic: Boolean = false //是否静音麦克风

    private var isSpeaker: Boolean = true //true：扬声器开启  false；听筒

    private var isCloseCamera: Boolean = false //是否关闭摄像头

    private var isRemoteUserEnterRoom: Int = 0

    private var isFrontCamera: Boolean = false //是否使用前置摄像头

    private var mTimeHandler: Handler? = null

    private var mTimeHandlerThread: HandlerThread? = null

    private var savedCallId = ""
    private var mCallType = 1 //1被叫 2主叫
    private var mCallDisplayName = ""
    private var mCallDisplayCity = ""
    private var mCallDisplayAge = 0
    /**
     * Filled from the CALL_ROOM_TYPE extra (default 4); the value 2 together with mCallType 1
     * makes initData call restartCamera.
     */
    private var tCallType = 4
    private var mIsPreferential = false //是否享受优惠
    private var cardCount = 0
    private var mCallSweetCard = 0 // 甜心卡
    private var mCallSweetDiscount = 0
    private var otherPrice: String? = null

    /**
     * The order matters: entry checks come first, then the listener and restored state, then the
     * video layout and camera, then the branch-specific answer or dial, and the session binding
     * comes last.
     */
    override fun initData() {
        if (isFinishing) return
        mBinding?.let { binding ->
            mCallType = intent?.extras?.getInt("callType", 1) ?: 1
            setTCallType(intent?.extras?.getInt("CALL_ROOM_TYPE", 4) ?: 4)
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
            val entry = CallPageEntryResolver.resolve(intent, savedCallId, recreatedEntry, 2, mITRTCAVCall)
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
                pendingRestoredLargeVideoUserId = restoredState.fullVideoLargeUserId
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
                .observe(this) { userId -> onGoldBalanceChanged(this, userId) }

            LiveEventBus.get("paySuccess").observe(this) { o -> onPaySuccess(this, o) }
            LiveEventBus.get("inviteGiftRefuseOfDialog", CustomInviteGiftMessage::class.java)
                .observe(this) { message -> onInviteGiftRefuse(this, message) }

            LiveEventBus.get("inviteGiftAgreeOfDialog", CustomInviteGiftMessage::class.java)
                .observe(this) { message -> onInviteGiftAgree(this, message) }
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

}
