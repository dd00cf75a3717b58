package com.fentavik.common.call

import java.util.UUID

/**
 * One outgoing dial at a time, from the dial request to the call page opening. A ticket stays
 * usable only while it is the current one: a newer dial, a cancel or [invalidate] ends it.
 */
class CallDialRequestGate {
    enum class Stage { REQUESTING, READY, LAUNCHING }

    class Ticket internal constructor(
        val id: String,
        val targetUserId: Int,
        val selfUserId: Int,
        val mediaType: Int,
        val loginToken: String,
    ) {
        @Volatile
        internal var stage = Stage.REQUESTING
    }

    private var current: Ticket? = null

    /** A new dial, which ends any earlier one; null for an invalid user. */
    @Synchronized
    fun begin(targetUserId: Int, selfUserId: Int, mediaType: Int, loginToken: String): Ticket? {
        if (targetUserId <= 0 || selfUserId <= 0) return null
        return Ticket(UUID.randomUUID().toString(), targetUserId, selfUserId, mediaType, loginToken).also { current = it }
    }

    @Synchronized
    fun isCurrent(ticket: Ticket): Boolean = current === ticket

    /** The dial's answer arrived and may start the call. */
    @Synchronized
    fun ready(ticket: Ticket): Boolean {
        if (current !== ticket || ticket.stage != Stage.REQUESTING) return false
        ticket.stage = Stage.READY
        return true
    }

    /** The call page is being opened for a ready ticket. */
    @Synchronized
    fun launching(ticket: Ticket): Boolean {
        if (current !== ticket || ticket.stage != Stage.READY) return false
        ticket.stage = Stage.LAUNCHING
        return true
    }

    /** The call page of the launching ticket [id] has opened: the dial is done. */
    @Synchronized
    fun consumeLaunch(id: String, peerUserId: String, mediaType: Int): Boolean {
        val ticket = current ?: return false
        if (ticket.id != id || ticket.stage != Stage.LAUNCHING) return false
        if (ticket.targetUserId.toString() != peerUserId || ticket.mediaType != mediaType) return false
        current = null
        return true
    }

    @Synchronized
    fun cancel(ticket: Ticket) {
        if (current === ticket) current = null
    }

    @Synchronized
    fun cancel(id: String) {
        if (current?.id == id) current = null
    }

    @Synchronized
    fun invalidate() {
        current = null
    }

    @Synchronized
    fun current(): Ticket? = current
}
