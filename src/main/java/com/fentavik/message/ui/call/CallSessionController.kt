package com.fentavik.message.ui.call

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.media.MediaPlayer
import android.os.SystemClock
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModelStore
import com.alibaba.android.arouter.launcher.ARouter
import com.fentavik.common.bean.AVCallBean
import com.fentavik.common.call.CallRuntimeState
import com.fentavik.common.call.FreeIncomingCallFilter
import com.fentavik.common.support.loginInfo
import com.tencent.liteav.login.UserModel
import com.tencent.liteav.model.TRTCAVCallImpl
import com.tencent.liteav.model.TRTCAVCallListener
import com.tencent.rtmp.ui.TXCloudVideoView
import java.lang.ref.WeakReference
import java.util.Collections
import java.util.UUID
import java.util.WeakHashMap

/**
 * The one live call session of the app. It opens the ringing page for an incoming invitation,
 * keeps each invitation's accept stage, and keeps the control state of the call across the pages
 * that show it, so a page that is minimised, recreated or replaced picks the call up again. A
 * page's finish() asks it whether the call outlives the page.
 */
object CallSessionController {

    enum class IncomingStage { RINGING, ROOM_INFO_CHECKING, ELIGIBILITY_CHECKING, CONNECTING }

    data class IncomingState(
        val quickDating: Boolean = false,
        val closeCameraOnAccept: Boolean = false,
        val stage: IncomingStage = IncomingStage.RINGING,
        val pendingAcceptPrice: String = "",
        val quickDatingTip: String = "",
        val navigateAfterRoomInfo: Boolean = false,
        val quickDatingDeadlineElapsedRealtime: Long = 0L
    )

    /** What a recreated or restored page takes over instead of its own defaults. */
    data class ControlState(
        val micMuted: Boolean = false,
        val speakerOn: Boolean = true,
        val cameraEnabled: Boolean = true,
        val useFrontCamera: Boolean = true,
        val fullVideoLargeUserId: String? = null,
        val remoteDetailsLoaded: Boolean = false,
        val remoteDisplayName: String = "",
        val remoteDisplayCity: String = "",
        val remoteDisplayAge: Int = 0,
        val remoteCoverVideo: String = ""
    )

    private class Session(
        val key: String,
        var callId: String,
        var roomId: Int,
        val peerUserId: String,
        val mediaType: Int,
        val outgoing: Boolean
    )

    /** A quick-dating invitation is answered or rejected within this time. */
    private const val QUICK_DATING_WINDOW_MS = 30_000L

    private var appContext: Context? = null
    private var session: Session? = null
    private var page: WeakReference<Activity>? = null
    private var mini = false
    private var phase = CallRuntimeState.Phase.IDLE
    private var control = ControlState()
    private var balanceRefreshPending = false
    private var retainedAlert: MediaPlayer? = null

    /** Pages whose next finish() hands the call on instead of ending it. */
    private val preserveOnFinish = Collections.newSetFromMap(WeakHashMap<Activity, Boolean>())
    /** Pages leaving for another call page; their leave hint is not a minimise. */
    private val internalNavigation = Collections.newSetFromMap(WeakHashMap<Activity, Boolean>())

    private val incomingStates = HashMap<String, IncomingState>()
    /** The eligibility checks of the invitations (CallIncomingEligibility.kt). */
    internal val eligibilityPending = HashSet<String>()
    internal val eligibilityStore = ViewModelStore()
    private val roomInfoGate = CallIncomingRoomInfoGate()

    /**
     * The core's reports move the session's phase, whichever page listens at the time: the call
     * is connected once the peer is in the room, and ended when the core ends it.
     */
    private val coreListener = object : TRTCAVCallListener {
        override fun onUserEnter(userId: String) {
            if (session?.peerUserId == userId) setPhase(CallRuntimeState.Phase.CONNECTED)
        }

        override fun onCallEnd() {
            if (session != null) setPhase(CallRuntimeState.Phase.ENDED)
        }
    }

    /** Room lookups of the incoming invitations; each result names its call id. */
    val incomingRoomInfo: LiveData<CallIncomingRoomInfoGate.State> get() = roomInfoGate.state

    /**
     * Returns false when another call holds the session, so the core can turn the invitation
     * down. Otherwise the room filter runs and opens the ringing page if it lets the call through.
     */
    fun prepareIncoming(context: Context, call: AVCallBean): Boolean {
        val inviteId = call.getInviteId()
        if (inviteId.isBlank()) return false
        val current = session
        if (current != null && current.callId != inviteId) {
            // A session whose call the core no longer runs is left over, and gives way.
            if (current.callId.isBlank() ||
                TRTCAVCallImpl.sharedInstance(context).isCurrentCall(current.callId)
            ) {
                return false
            }
            endSession()
        }
        appContext = context.applicationContext
        FreeIncomingCallFilter.dispatch(context, call) {
            // The filter attaches the room only when it matched the invitation.
            call.getRoomInfo()?.let {
                roomInfoGate.seed(
                    incomingIdentity(inviteId, call.getRoomID(), call.getUserModel().userId, call.getCallType()),
                    it.roomType
                )
            }
            ARouter.getInstance().build("/message/CallActivity")
                .withSerializable("result", call.getUserModel())
                .withInt("type", call.getCallType())
                .withInt("CallRoomID", call.getRoomID())
                .withString("CallInviteId", inviteId)
                .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .navigation(context.applicationContext)
        }
        return true
    }

    fun bindIncomingActivity(
        activity: Activity,
        user: UserModel,
        callType: Int,
        roomId: Int,
        inviteId: String
    ): IncomingState {
        bindPage(activity, inviteId, roomId, user.userId.orEmpty(), callType, false)
        // A ringing invitation already holds the line, as a call being connected.
        setPhase(CallRuntimeState.Phase.CONNECTING)
        return incomingStates.getOrPut(inviteId) { IncomingState() }
    }

    fun incomingState(inviteId: String): IncomingState? = incomingStates[inviteId]

    internal fun hasIncoming(inviteId: String): Boolean =
        incomingStates.containsKey(inviteId) || session?.callId == inviteId

    internal fun isIncomingStage(inviteId: String, stage: IncomingStage): Boolean =
        incomingStates[inviteId]?.stage == stage

    /** Only the page bound to this invitation, while the invitation is the session's, may act. */
    fun canHandleIncomingAction(activity: Activity, inviteId: String): Boolean =
        !activity.isFinishing && page?.get() === activity &&
            session?.callId == inviteId && incomingStates.containsKey(inviteId)

    fun markIncomingRoomInfoChecking(
        inviteId: String,
        closeCamera: Boolean,
        navigateAfterRoomInfo: Boolean = false,
        price: String = ""
    ) = updateIncoming(inviteId) {
        it.copy(
            stage = IncomingStage.ROOM_INFO_CHECKING,
            closeCameraOnAccept = closeCamera,
            navigateAfterRoomInfo = navigateAfterRoomInfo,
            pendingAcceptPrice = price
        )
    }

    fun markIncomingRinging(inviteId: String) = updateIncoming(inviteId) {
        it.copy(stage = IncomingStage.RINGING, navigateAfterRoomInfo = false)
    }

    fun markIncomingEligibilityChecking(inviteId: String, closeCamera: Boolean) =
        updateIncoming(inviteId) {
            it.copy(stage = IncomingStage.ELIGIBILITY_CHECKING, closeCameraOnAccept = closeCamera)
        }

    /** The accepted call starts with the camera as the user chose on the ringing page. */
    fun markIncomingConnecting(inviteId: String, closeCamera: Boolean, price: String) {
        updateIncoming(inviteId) {
            it.copy(
                stage = IncomingStage.CONNECTING,
                closeCameraOnAccept = closeCamera,
                pendingAcceptPrice = price
            )
        }
        control = control.copy(cameraEnabled = !closeCamera)
    }

    fun resetIncomingToRinging(inviteId: String) = updateIncoming(inviteId) {
        it.copy(stage = IncomingStage.RINGING, pendingAcceptPrice = "", navigateAfterRoomInfo = false)
    }

    /** retryFailed looks the room up again after a failed lookup, as a tap on accept does. */
    fun requestIncomingRoomInfo(activity: Activity, inviteId: String, retryFailed: Boolean) {
        if (!canHandleIncomingAction(activity, inviteId)) return
        val current = session ?: return
        roomInfoGate.request(
            incomingIdentity(inviteId, current.roomId, current.peerUserId, current.mediaType),
            retryFailed
        )
    }

    fun resolvedIncomingRoomType(inviteId: String): Int? = roomInfoGate.roomType(inviteId)

    /** The ring time ran out: the invitation expires in the core and its session ends. */
    fun stopIncomingCall(inviteId: String) {
        appContext?.let { TRTCAVCallImpl.sharedInstance(it).expireIncomingCallLocally(inviteId) }
        endSessionIfMatches(inviteId)
    }

    /** The deadline is set once, so a recreated page keeps counting towards the same moment. */
    fun updateIncomingQuickDating(inviteId: String, quickDating: Boolean, tip: String): IncomingState? {
        val state = incomingStates[inviteId] ?: return null
        val deadline = state.quickDatingDeadlineElapsedRealtime.takeIf { it > 0L }
            ?: (SystemClock.elapsedRealtime() + QUICK_DATING_WINDOW_MS)
        return state.copy(
            quickDating = quickDating,
            quickDatingTip = tip,
            quickDatingDeadlineElapsedRealtime = deadline
        ).also { incomingStates[inviteId] = it }
    }

    /** The ringing page is replaced by the call page, which takes the session over. */
    fun markInternalCallNavigation(activity: Activity) {
        preserveOnFinish.add(activity)
        internalNavigation.add(activity)
    }

    fun bindAudioActivity(activity: Activity, user: UserModel, phase: CallRuntimeState.Phase) {
        bindCallPage(activity, user, 1, phase)
    }

    fun bindVideoActivity(
        activity: Activity,
        user: UserModel,
        phase: CallRuntimeState.Phase,
        cameraEnabled: Boolean,
        frontCamera: Boolean
    ) {
        bindCallPage(activity, user, 2, phase)
        control = control.copy(cameraEnabled = cameraEnabled, useFrontCamera = frontCamera)
    }

    fun updateCallIdentity(callId: String, roomId: Int) {
        session?.let {
            it.callId = callId
            it.roomId = roomId
        }
        publish()
    }

    fun currentSessionKey(): String = session?.key.orEmpty()

    /** The foreground service of a call is owned by its session, so each page stops the same one. */
    fun foregroundOwnerId(default: String): String = session?.key ?: default

    fun controlStateForRestore(activity: Activity): ControlState? =
        if (session != null && !activity.isFinishing) control else null

    fun updateAudioControls(micMuted: Boolean, speakerOn: Boolean) {
        control = control.copy(micMuted = micMuted, speakerOn = speakerOn)
    }

    fun updateVideoControls(cameraEnabled: Boolean, frontCamera: Boolean) {
        control = control.copy(cameraEnabled = cameraEnabled, useFrontCamera = frontCamera)
    }

    /** Details of another user than the session's peer are ignored. */
    fun updateRemoteDisplayInfo(userId: String, displayName: String, city: String, age: Int) {
        if (session?.peerUserId != userId) return
        control = control.copy(
            remoteDetailsLoaded = true,
            remoteDisplayName = displayName,
            remoteDisplayCity = city,
            remoteDisplayAge = age
        )
    }

    fun updateRemoteCoverVideo(urlOrPath: String?) {
        if (session == null || urlOrPath.isNullOrBlank()) return
        control = control.copy(remoteCoverVideo = urlOrPath)
    }

    fun updateFullVideoLargeUser(userId: String?) {
        control = control.copy(fullVideoLargeUserId = userId)
    }

    /** Moves the running local preview onto view; mini tells whether view is the floating window's. */
    fun rebindLocalVideo(view: TXCloudVideoView, mini: Boolean) {
        val context = appContext ?: return
        if (session == null || !control.cameraEnabled) return
        TRTCAVCallImpl.sharedInstance(context).openCamera(control.useFrontCamera, view)
        setMini(mini)
    }

    fun rebindRemoteVideo(userId: String, view: TXCloudVideoView, mini: Boolean) {
        val context = appContext ?: return
        if (session?.peerUserId != userId) return
        TRTCAVCallImpl.sharedInstance(context).startRemoteView(userId, view)
        setMini(mini)
    }

    fun markBalanceRefreshPending() {
        balanceRefreshPending = true
    }

    fun consumeBalanceRefreshPending(): Boolean = balanceRefreshPending.also {
        balanceRefreshPending = false
    }

    /** Settles a recharge made during this call, for the same session, call and user only. */
    fun completeRechargeReconciliation(sessionKey: String, callId: String, userId: Int) {
        val current = session ?: return
        if (sessionKey == current.key && callId == current.callId && userId == loginInfo.userId) {
            balanceRefreshPending = false
        }
    }

    /**
     * An outgoing call that is minimised while it still rings out keeps its ringback: the
     * controller takes the player over from the closing page and releases it when the session ends.
     */
    fun retainOutgoingAlertForUiClose(player: MediaPlayer?, inviteId: String): Boolean {
        val current = session ?: return false
        if (player == null || inviteId.isBlank() || current.callId != inviteId || !current.outgoing) {
            return false
        }
        if (retainedAlert === player) return true
        val playing = try {
            player.isPlaying
        } catch (error: IllegalStateException) {
            false
        }
        if (!playing) return false
        releaseRetainedAlert()
        retainedAlert = player
        return true
    }

    /**
     * The page closes and the call goes on in the floating window. A page that is not the
     * session's just closes, and its finish() decides about its call.
     */
    fun minimizeExplicit(activity: Activity) {
        if (session == null || page?.get() !== activity) {
            activity.finish()
            return
        }
        preserveOnFinish.add(activity)
        page = null
        setMini(true)
        activity.finish()
    }

    /** Home or recents leave the page standing; the call shows as minimised until it resumes. */
    fun onUserLeaveHint(activity: Activity) {
        if (page?.get() === activity && activity !in internalNavigation) setMini(true)
    }

    fun onFullActivityResumed(activity: Activity) {
        if (session == null) return
        page = WeakReference(activity)
        setMini(false)
    }

    /** The video page stopped without closing: its call shows minimised until the page resumes. */
    fun onFullVideoActivityStopped() {
        if (session != null && page?.get()?.isFinishing == false) setMini(true)
    }

    /** With no page of the app in sight, a call whose page still stands counts as minimised. */
    fun onAppBackgrounded() {
        if (session != null && page?.get() != null) setMini(true)
    }

    /** Another page of the app came up over the call page: the call goes on minimised. */
    fun onBusinessActivityResumed(activity: Activity) {
        val current = page?.get() ?: return
        if (session != null && current !== activity) setMini(true)
    }

    /** A page the user must see is about to open: the call page in front is minimised. */
    fun yieldToMandatoryUi() {
        page?.get()?.takeIf { !it.isFinishing }?.let { minimizeExplicit(it) }
    }

    /**
     * A page that closes on its own and is not the session's page ends nothing: the core still
     * runs another call than the one the page was opened for.
     */
    fun hasDifferentCoreSession(activity: Activity, inviteId: String): Boolean {
        val coreCallId = TRTCAVCallImpl.sharedInstance(activity.applicationContext).callId.orEmpty()
        return coreCallId.isNotBlank() && coreCallId != inviteId
    }

    fun consumePreserveCallOnFinish(activity: Activity): Boolean = preserveOnFinish.remove(activity)

    fun endSessionIfMatches(inviteId: String) {
        if (inviteId.isNotBlank() && session?.callId == inviteId) endSession()
    }

    fun endSession() {
        session = null
        page = null
        mini = false
        phase = CallRuntimeState.Phase.IDLE
        control = ControlState()
        balanceRefreshPending = false
        incomingStates.clear()
        eligibilityPending.clear()
        eligibilityStore.clear()
        roomInfoGate.reset()
        releaseRetainedAlert()
        publish()
    }

    private fun bindCallPage(activity: Activity, user: UserModel, mediaType: Int, phase: CallRuntimeState.Phase) {
        val outgoing = activity.intent?.getIntExtra("callType", 1) == 2
        val callId = activity.intent?.getStringExtra("CallInviteId").orEmpty()
        bindPage(activity, callId, 0, user.userId.orEmpty(), mediaType, outgoing)
        // The page plays its own alerts from here on.
        releaseRetainedAlert()
        setPhase(phase)
    }

    /**
     * The same peer keeps its session, so a page that restores, replaces or recreates another
     * finds its state; any other call starts a new session.
     */
    private fun bindPage(
        activity: Activity,
        callId: String,
        roomId: Int,
        peerUserId: String,
        mediaType: Int,
        outgoing: Boolean
    ) {
        appContext = activity.applicationContext
        TRTCAVCallImpl.sharedInstance(activity.applicationContext).addListener(coreListener)
        val current = session
        if (current == null || current.peerUserId != peerUserId ||
            (callId.isNotBlank() && current.callId.isNotBlank() && current.callId != callId)
        ) {
            if (current != null) endSession()
            session = Session(UUID.randomUUID().toString(), callId, roomId, peerUserId, mediaType, outgoing)
        } else {
            if (callId.isNotBlank()) current.callId = callId
            if (roomId != 0) current.roomId = roomId
        }
        page = WeakReference(activity)
        mini = false
    }

    private fun incomingIdentity(inviteId: String, roomId: Int, peerUserId: String?, callType: Int) =
        CallIncomingRoomInfoGate.Identity(inviteId, roomId, loginInfo.userId, peerUserId.orEmpty(), callType)

    private fun updateIncoming(inviteId: String, change: (IncomingState) -> IncomingState) {
        incomingStates[inviteId]?.let { incomingStates[inviteId] = change(it) }
    }

    private fun setPhase(value: CallRuntimeState.Phase) {
        phase = value
        publish()
    }

    private fun setMini(value: Boolean) {
        if (mini == value) return
        mini = value
        publish()
    }

    private fun releaseRetainedAlert() {
        val player = retainedAlert ?: return
        retainedAlert = null
        try {
            player.stop()
        } catch (_: IllegalStateException) {
        }
        player.release()
    }

    /** Hands the session to the runtime state that the rest of the app reads. */
    private fun publish() {
        val current = session
        CallRuntimeState.updateSession(
            active = current != null,
            sessionKey = current?.key.orEmpty(),
            callId = current?.callId.orEmpty(),
            remoteUserId = current?.peerUserId.orEmpty(),
            mediaType = current?.mediaType ?: 0,
            isOutgoing = current?.outgoing ?: false,
            phase = if (current == null) CallRuntimeState.Phase.IDLE else phase,
            isMini = current != null && mini
        )
    }
}
