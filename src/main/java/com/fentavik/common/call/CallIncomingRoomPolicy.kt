package com.fentavik.common.call

object CallIncomingRoomPolicy {
    /**
     * The room type of an incoming invitation, taken from the room lookup only when that room is
     * the invitation's: the same room id, created by the caller for this user. Null otherwise.
     */
    fun validatedRoomType(
        selfUserId: Int,
        peerUserId: String,
        roomId: Int,
        callType: Int,
        status: Int,
        rawRoomType: Int,
        responseRoomId: Int,
        createUserId: Int,
        destUserId: Int
    ): Int? {
        if (selfUserId <= 0 || roomId <= 0 || callType <= 0 || status < 0) return null
        if (responseRoomId != roomId || destUserId != selfUserId) return null
        if (createUserId.toString() != peerUserId) return null
        return rawRoomType.takeIf { it >= 0 }
    }
}
