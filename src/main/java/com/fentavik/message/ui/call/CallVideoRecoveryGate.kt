package com.fentavik.message.ui.call

/**
 * Spaces out the video recovery of a video call (custom command 5): asking the peer to restart
 * its camera, and restarting ours when the peer asks, each at most once per [INTERVAL_MS].
 */
class CallVideoRecoveryGate {
    private var lastRequest = Pair("", Long.MIN_VALUE)
    private var lastRestart = Pair("", Long.MIN_VALUE)

    fun canRequestPeerRecovery(inviteId: String, tCallType: Int, now: Long): Boolean {
        if (inviteId.isBlank() || tCallType != VIDEO_ROOM || !spaced(lastRequest, inviteId, now)) return false
        lastRequest = inviteId to now
        return true
    }

    fun canRestartForPeer(inviteId: String, tCallType: Int, expectedPeerId: String, senderId: String?, cameraOpen: Boolean, now: Long): Boolean {
        if (inviteId.isBlank() || tCallType != VIDEO_ROOM || senderId != expectedPeerId || !cameraOpen ||
            !spaced(lastRestart, inviteId, now)) return false
        lastRestart = inviteId to now
        return true
    }

    private fun spaced(last: Pair<String, Long>, inviteId: String, now: Long) =
        last.first != inviteId || now - last.second >= INTERVAL_MS

    private companion object {
        const val VIDEO_ROOM = 2
        const val INTERVAL_MS = 10_000L
    }
}
