package com.fentavik.common.helper.inviteGift

/**
 * Requests made from gift invitations during a call. An invitation becomes one request (agree or
 * refuse) only when it comes from the call's peer and has an order number, and each request's
 * result reaches the page once, for the peer and call session it was made in.
 */
object InviteGiftOrders {

    /** orderNo is the invitation's pre-order; peerName and peerAvatar describe the receiver of the gift. */
    class Prepared(
        val orderNo: String,
        val peerUserId: String,
        val sessionId: String,
        val peerName: String,
        val peerAvatar: String
    )

    class Request(val gift: CustomInviteGiftMessage, val prepared: Prepared)

    private val pending = LinkedHashMap<String, Request>()

    fun ownerId(owner: Any): String = owner.javaClass.name + "@" + Integer.toHexString(System.identityHashCode(owner))

    /** Null for an invitation not sent by [userA], without an order, or already being handled. */
    fun prepare(
        msg: CustomInviteGiftMessage,
        userA: String,
        userASessionId: String,
        userBNick: String = "",
        userBHead: String = ""
    ): Request? {
        val orderNo = msg.id.orEmpty()
        if (orderNo.isBlank() || userA.isBlank() || msg.sendType != userA) return null
        synchronized(pending) {
            if (pending.containsKey(orderNo)) return null
            return Request(msg, Prepared(orderNo, userA, userASessionId, userBNick, userBHead)).also { pending[orderNo] = it }
        }
    }

    /** True once for a pending request, and only while its peer and session are still current. */
    fun consumeForUi(request: Request, peerUserId: String, current: String): Boolean {
        synchronized(pending) {
            if (pending[request.prepared.orderNo] !== request) return false
            pending.remove(request.prepared.orderNo)
        }
        return request.prepared.peerUserId == peerUserId && request.prepared.sessionId == current
    }

    /** Drops the requests of a call that ends, so their late results are ignored. */
    fun clearForUi(peer: String, session: String) {
        synchronized(pending) {
            pending.values.removeAll { it.prepared.peerUserId == peer && it.prepared.sessionId == session }
        }
    }
}
