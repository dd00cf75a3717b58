/*
 * Tracks a quick-match session through a shared `CallQuickMatchGate`, from ticket issue through
 * polling, dialing, recorded calls and acceptance to its end. `begin` issues a ticket tied to the
 * login and dial epoch. Later calls pass that ticket or its ID back so the gate can check they
 * still belong to the session. `finish` and `onSessionChanged` end sessions, and whenever the gate
 * hands back a ticket, registered listeners get `onStopped` on the main thread.
 */
package com.fentavik.common.call

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.fentavik.common.network.config.NetWorkConstants
import com.fentavik.common.support.loginInfo
import com.fentavik.common.utils.ToastUtil
import com.tencent.liteav.model.TRTCAVCallImpl
import java.util.concurrent.CopyOnWriteArrayList

object CallQuickMatchCoordinator {

    interface Listener {
        fun onStopped(requestId: String)
    }

    private val gate = CallQuickMatchGate()
    /**
     * A copy-on-write list lets `dispatchStopped` iterate while listeners register or leave, and
     * `addIfAbsent` keeps a listener from being notified twice.
     */
    private val listeners = CopyOnWriteArrayList<Listener>()
    /**
     * The main-looper handler makes stop notifications and the tag reset run on the main thread.
     */
    private val handler by lazy { Handler(Looper.getMainLooper()) }

    fun addListener(listener: Listener) {
        listeners.addIfAbsent(listener)
    }

    fun removeListener(listener: Listener) {
        listeners.remove(listener)
    }

    /**
     * The ticket binds the user ID, login token, media type and current dial epoch. When the gate
     * refuses to issue one, a busy toast is shown and null is returned.
     */
    fun begin(context: Context, mediaType: Int): CallQuickMatchGate.Ticket? {
        if (!canEnter(context)) return null
        val info = loginInfo
        return gate.begin(
            userId = info.userId,
            loginToken = info.token.orEmpty(),
            mediaType = mediaType,
            epoch = CallDialRequestCoordinator.epoch()
        ) ?: run {
            ToastUtil.show("正在速配中，请稍候")
            null
        }
    }

    /**
     * A failed check also finishes the ticket, so the caller gets false and listeners hear about
     * the stop.
     */
    fun canPrepare(request: CallQuickMatchGate.Ticket, context: Context): Boolean {
        val prepare = isPreparing(request) && canEnter(context, notify = false)
        if (!prepare) finish(request.id)
        return prepare
    }

    /**
     * Polling in the gate starts only after `canPrepare` succeeds, and a failed prepare has
     * already finished the ticket.
     */
    fun startPolling(request: CallQuickMatchGate.Ticket, context: Context): Boolean =
        canPrepare(request, context) && gate.startPolling(request)

    @JvmStatic
    fun canDialNext(
        id: String,
        selfUserId: String,
        mediaType: Int,
        active: Boolean,
        callId: String
    ): Boolean = canRun(id) && gate.canDialNext(
        id, selfUserId, mediaType, active, callId
    )

    @JvmStatic
    fun recordCall(id: String, callId: String, roomId: Int, peerUserId: String): Boolean =
        canRun(id) && gate.recordCall(id, callId, roomId, peerUserId) != null

    fun currentCall(): CallQuickMatchGate.Call? = gate.currentCall()

    /**
     * A session counts as accepted when the gate says so, or when its recorded call is the live
     * current call and `outgoingReplacementResult` is 2.
     */
    fun isAccepted(id: String, context: Context): Boolean {
        if (gate.isAccepted(id)) return true
        val call = gate.currentCall()?.takeIf { it.ticket.id == id } ?: return false
        val live = TRTCAVCallImpl.sharedInstance(context)
        return live.isCurrentCall(call.callId) &&
            live.outgoingReplacementResult == 2
    }

    /**
     * Leaving the page stops the session only if it has not been accepted yet.
     */
    fun cancelFromPage(id: String, context: Context) {
        if (!isAccepted(id, context)) finish(id)
    }

    fun accept(callId: String, peerUserId: String): CallQuickMatchGate.Call? =
        gate.accept(callId, peerUserId)

    fun owns(call: CallQuickMatchGate.Call, context: Context): Boolean =
        canRun(call.ticket.id) && gate.owns(call) && isCurrentCall(call, context)

    /**
     * Comparing user ID and token with those on the ticket means a logout or re-login breaks
     * ownership even if the call itself is still live.
     */
    fun isCurrentCall(call: CallQuickMatchGate.Call, context: Context): Boolean {
        val info = loginInfo
        return info.userId == call.ticket.selfUserId &&
            info.token == call.ticket.loginToken &&
            TRTCAVCallImpl.sharedInstance(context).isCurrentCallForUi(
                call.callId,
                call.roomId,
                call.peerUserId,
                call.ticket.mediaType,
                true
            )
    }

    fun finish(id: String) {
        // Listeners are notified only when `gate.finish` returns a ticket.
        gate.finish(id)?.let { dispatchStopped(it.id) }
    }

    @JvmStatic
    fun onPreparingInterrupted() {
        // Once a call has been recorded, an interruption during preparing leaves the session
        // running.
        if (gate.currentCall() != null) return
        gate.current()?.let { finish(it.id) }
    }

    @JvmStatic
    fun onSessionChanged(ownerId: String = "") {
        gate.invalidateExcept(ownerId)?.let { dispatchStopped(it.id) }
    }

    private fun dispatchStopped(id: String) {
        // `gate.current()` is read when the posted task runs, so the waiting tag is reset only if
        // no new session began in the meantime.
        handler.post {
            if (gate.current() == null) NetWorkConstants.QUICK_DATING_WATING_TAG = "0"
            listeners.forEach { it.onStopped(id) }
        }
    }

    @JvmStatic
    fun canRun(id: String): Boolean = false

    fun canEnter(
        context: Context,
        notify: Boolean = true
    ): Boolean = false

    fun isPreparing(request: CallQuickMatchGate.Ticket): Boolean = false
}
