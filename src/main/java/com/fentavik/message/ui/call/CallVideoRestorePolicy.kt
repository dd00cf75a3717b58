package com.fentavik.message.ui.call

/** Which video page owns the running call, and who takes the large tile when the page comes back. */
object CallVideoRestorePolicy {
    /** The page's bound call is the core's call, with this account on our side and the expected peer on the other. */
    fun ownsSession(
        expectedInviteId: String,
        expectedRoomId: Int,
        currentInviteId: String,
        currentRoomId: Int,
        currentUserId: String,
        localUserId: String,
        isCurrentCall: Boolean,
        isExpectedPeer: Boolean,
    ): Boolean = expectedInviteId.isNotBlank() && expectedInviteId == currentInviteId &&
        (expectedRoomId <= 0 || expectedRoomId == currentRoomId) &&
        currentUserId == localUserId && isCurrentCall && isExpectedPeer

    /** The user to show large: one of the two, and the peer only once it entered and has a tile. */
    fun resolveLargeUserId(
        requestedUserId: String,
        selfUserId: String,
        peerUserId: String,
        prefersLocalLargeVideo: Boolean,
        remoteEntered: Boolean,
        layoutCount: Int,
        hasPeerLayout: Boolean,
    ): String = when {
        requestedUserId != selfUserId && requestedUserId != peerUserId -> ""
        layoutCount < 2 || prefersLocalLargeVideo -> selfUserId
        requestedUserId == peerUserId && !(remoteEntered && hasPeerLayout) -> selfUserId
        else -> requestedUserId
    }

    fun shouldRestorePeer(remoteEnteredCallback: Boolean, callConnectedElapsedRealtime: Long): Boolean =
        remoteEnteredCallback || callConnectedElapsedRealtime > 0L

    /** The large user to remember for a restore, once the call shows both tiles. */
    fun rememberedLargeUserId(callUiStarted: Boolean, layoutCount: Int, largeUserId: String): String =
        if (callUiStarted && layoutCount > 1) largeUserId else ""
}
