package com.fentavik.common.call

/**
 * The state of the call session as the rest of the app sees it. The call session publishes it;
 * everyone else reads a snapshot.
 */
object CallRuntimeState {
    enum class Phase { IDLE, OUTGOING, CONNECTING, CONNECTED, RECONNECTING, ENDED }

    data class Snapshot(
        val active: Boolean = false,
        val sessionKey: String = "",
        val callId: String = "",
        val remoteUserId: String = "",
        val mediaType: Int = 0,
        val isOutgoing: Boolean = false,
        val phase: Phase = Phase.IDLE,
        val isMini: Boolean = false,
        val appForeground: Boolean = false,
    )

    @Volatile
    private var session = Snapshot()

    @Volatile
    @JvmStatic
    var appForeground: Boolean = false

    @JvmStatic
    fun snapshot(): Snapshot = session.copy(appForeground = appForeground)

    @JvmStatic
    fun updateSession(
        active: Boolean,
        sessionKey: String,
        callId: String,
        remoteUserId: String,
        mediaType: Int,
        isOutgoing: Boolean,
        phase: Phase,
        isMini: Boolean
    ) {
        session = Snapshot(active, sessionKey, callId, remoteUserId, mediaType, isOutgoing, phase, isMini)
    }

    /** True while a call other than [callId] is going on. */
    @JvmStatic
    fun hasDifferentActiveSession(callId: String): Boolean =
        session.active && session.callId.isNotBlank() && session.callId != callId
}
