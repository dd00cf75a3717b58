package com.fentavik.common.call

/**
 * Generation counter whose tickets let in-flight callbacks detect that they were invalidated.
 */
class MediaCaptureEpoch {
    @Volatile
    private var generation: Long = 0

    fun capture(): Ticket = Ticket(generation)

    fun isCurrent(ticket: Ticket): Boolean = ticket.generation == generation

    fun canProceed(ticket: Ticket, callBusy: Boolean): Boolean =
        !callBusy && isCurrent(ticket)

    /**
     * Synchronized because += on a volatile field is not atomic; reads stay lock-free.
     */
    @Synchronized
    fun invalidate() {
        generation += 1
    }

    data class Ticket(val generation: Long)
}
