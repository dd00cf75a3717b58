/*
 * Tracks alert eligibility with a Ticket per conversation. admit filters and deduplicates a
 * message and records its ticket; isCurrent and destination later confirm the ticket is still the
 * live one. reset bumps generation, which makes every earlier ticket stale. Both seen and latest
 * are capped at capacity and evict in insertion order.
 */
package com.fentavik.common.im

/**
 * Decides which incoming messages of the current account may raise an alert,
 * keeping only the latest admitted ticket per conversation.
 */
class MessageAlertPolicy(
    private val capacity: Int = 512
) {
    data class Conversation(val id: String, val type: Int) {
        /**
         * The key combines type and id as "type:id", e.g. type 1 and id "abc" give "1:abc".
         */
        val key: String get() = "$type:$id"
    }

    data class Message(
        val account: String,
        val id: String,
        val conversation: Conversation,
        val timestampSeconds: Long,
        val self: Boolean = false,
        val read: Boolean = false,
        val excluded: Boolean = false,
        val control: Boolean = false
    )

    data class Ticket(
        val message: Message,
        val generation: Long,
        val order: Long
    )

    enum class Destination { NONE, SYSTEM }

    private var account: String? = null
    private var sinceSeconds = 0L
    private var generation = 0L
    private var sequence = 0L
    private val seen = LinkedHashSet<String>()
    private val latest = LinkedHashMap<Conversation, Ticket>()

    fun reset(account: String?, sinceSeconds: Long) {
        this.account = account
        this.sinceSeconds = sinceSeconds
        // Tickets carry the generation they were issued in, so incrementing it invalidates all
        // outstanding tickets at once.
        generation++
        seen.clear()
        latest.clear()
    }

    /**
     * Returns null when no account is set, the account differs, an id is blank, or the message is
     * self, read, excluded or control. It also returns null when the message is older than
     * sinceSeconds minus 5 (since 1000: 995 passes, 994 fails) or its id was already seen. The id
     * is recorded only after all the other checks pass.
     */
    fun admit(message: Message): Ticket? {
        if (
            account == null || message.account != account ||
            message.id.isBlank() || message.conversation.id.isBlank() ||
            message.self || message.read || message.excluded ||
            message.control || message.timestampSeconds < sinceSeconds - 5 ||
            !seen.add(message.id)
        ) return null
        // first() is the oldest id in insertion order; with capacity 512, a 513th id drops the
        // earliest one.
        while (seen.size > capacity) seen.remove(seen.first())

        // An older message can't replace the conversation's ticket; an equal timestamp does
        // replace it.
        val previous = latest[message.conversation]
        if (
            previous != null &&
            previous.message.timestampSeconds > message.timestampSeconds
        ) return null

        // sequence is never reset, so order keeps rising across reset calls.
        val ticket = Ticket(message, generation, ++sequence)
        latest[message.conversation] = ticket
        // Reassigning an existing key keeps its original position, so eviction goes by when a
        // conversation first appeared, not by its last update.
        while (latest.size > capacity) latest.remove(latest.keys.first())
        return ticket
    }

    fun isCurrent(ticket: Ticket): Boolean {
        return ticket.generation == generation &&
            ticket.message.account == account &&
            latest[ticket.message.conversation] == ticket
    }

    fun clear(conversation: Conversation) {
        latest.remove(conversation)
    }

    /**
     * Finds the message only while it is still some conversation's latest ticket; otherwise
     * returns null and changes nothing.
     */
    fun revoke(messageId: String): Conversation? {
        val ticket = latest.values.firstOrNull { it.message.id == messageId }
        ticket?.message?.conversation?.let(::clear)
        return ticket?.message?.conversation
    }

    fun destination(
        ticket: Ticket,
        foreground: Boolean,
        muted: Boolean
    ): Destination {
        // A stale ticket, a muted conversation or a foreground app all suppress the system alert.
        if (!isCurrent(ticket) || muted || foreground) return Destination.NONE
        return Destination.SYSTEM
    }
}
