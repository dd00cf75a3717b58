package com.fentavik.common.call

import java.util.UUID

/**
 * State of one quick match ("速配"): the ticket of the running match, the call it dialled and
 * whether that call was accepted. One match runs at a time.
 */
class CallQuickMatchGate {
    class Ticket(val id: String, val selfUserId: Int, val loginToken: String, val mediaType: Int) {
        internal var epoch = 0L
        internal var polling = false
    }

    class Call(val ticket: Ticket, val callId: String, val roomId: Int, val peerUserId: String) {
        internal var accepted = false
    }

    private var current: Ticket? = null
    private var call: Call? = null

    /** A new match; null while another one runs. */
    @Synchronized
    fun begin(userId: Int, loginToken: String, mediaType: Int, epoch: Long): Ticket? {
        if (current != null || userId <= 0) return null
        return Ticket(UUID.randomUUID().toString(), userId, loginToken, mediaType).also {
            it.epoch = epoch
            current = it
            call = null
        }
    }

    @Synchronized
    fun startPolling(ticket: Ticket): Boolean {
        if (current !== ticket || ticket.polling) return false
        ticket.polling = true
        return true
    }

    /** The running match may dial its next candidate: no call is active for it yet. */
    @Synchronized
    fun canDialNext(id: String, selfUserId: String, mediaType: Int, active: Boolean, callId: String): Boolean {
        val ticket = current ?: return false
        return ticket.id == id && ticket.polling && ticket.selfUserId.toString() == selfUserId &&
            ticket.mediaType == mediaType && !active && callId.isBlank() && call == null
    }

    @Synchronized
    fun recordCall(id: String, callId: String, roomId: Int, peerUserId: String): Call? {
        val ticket = current?.takeIf { it.id == id } ?: return null
        if (callId.isBlank() || peerUserId.isBlank()) return null
        return Call(ticket, callId, roomId, peerUserId).also { call = it }
    }

    @Synchronized
    fun currentCall(): Call? = call

    @Synchronized
    fun current(): Ticket? = current

    @Synchronized
    fun isAccepted(id: String): Boolean = call?.let { it.ticket.id == id && it.accepted } ?: false

    /** The callee accepted the recorded call [callId] of [peerUserId]. */
    @Synchronized
    fun accept(callId: String, peerUserId: String): Call? =
        call?.takeIf { it.callId == callId && it.peerUserId == peerUserId }?.also { it.accepted = true }

    @Synchronized
    fun owns(call: Call): Boolean = this.call === call && current === call.ticket

    /** Ends match [id]; returns its ticket when it was running. */
    @Synchronized
    fun finish(id: String): Ticket? {
        val ticket = current?.takeIf { it.id == id } ?: return null
        current = null
        call = null
        return ticket
    }

    /** Ends the running match unless it belongs to [ownerId]; returns the ended ticket. */
    @Synchronized
    fun invalidateExcept(ownerId: String): Ticket? {
        val ticket = current ?: return null
        if (ownerId.isNotBlank() && ticket.id == ownerId) return null
        return finish(ticket.id)
    }
}
