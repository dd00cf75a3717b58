/*
 * Plain JVM tests of MessageAlertPolicy, which decides which incoming messages may raise an alert.
 * admit returns a ticket only for new, unread messages from others, addressed to the account set
 * by reset and no more than five seconds older than the reset. Only the newest ticket per
 * conversation stays current. destination, revoke and reset then act on those tickets.
 */
package com.fentavik.common.im

import com.fentavik.common.im.MessageAlertPolicy.Conversation
import com.fentavik.common.im.MessageAlertPolicy.Destination
import com.fentavik.common.im.MessageAlertPolicy.Message
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class MessageAlertPolicyTest {
    private val chat = Conversation("u2", 1)
    /**
     * Defaults give account u1, timestamp 100 and the single conversation with u2, so each case
     * changes only what it tests.
     */
    private fun msg(id: String, ts: Long = 100, account: String = "u1") = Message(account, id, chat, ts)

    @Test
    fun admitsOnlyNewMessagesOfTheCurrentAccount() {
        val policy = MessageAlertPolicy()
        assertNull("no account yet", policy.admit(msg("m0")))
        policy.reset("u1", 100)
        assertNull(policy.admit(msg("m1", account = "other")))
        assertNull(policy.admit(msg("m2").copy(self = true)))
        assertNull(policy.admit(msg("m3").copy(read = true)))
        // The reset was at 100: a message at 94 is six seconds older and is refused, while 95 is
        // exactly five seconds older and is admitted.
        assertNull("older than the reset, past the grace", policy.admit(msg("m4", ts = 94)))
        assertNotNull("within 5 seconds of the reset", policy.admit(msg("m5", ts = 95)))
        assertNull("repeated id", policy.admit(msg("m5", ts = 101)))
    }

    @Test
    fun keepsTheLatestTicketPerConversation() {
        val policy = MessageAlertPolicy()
        policy.reset("u1", 0)
        val first = policy.admit(msg("a", ts = 10))!!
        val second = policy.admit(msg("b", ts = 20))!!
        assertFalse(policy.isCurrent(first))
        assertTrue(policy.isCurrent(second))
        // Message c at 15 is older than the current ticket at 20, so it is refused rather than
        // taking over the conversation.
        assertNull("an older message never replaces a newer ticket", policy.admit(msg("c", ts = 15)))
        assertEquals(Destination.SYSTEM, policy.destination(second, foreground = false, muted = false))
        assertEquals(Destination.NONE, policy.destination(second, foreground = true, muted = false))
        assertEquals(Destination.NONE, policy.destination(second, foreground = false, muted = true))
        // revoke returns the conversation only for the id of its current ticket, and that ticket
        // stops being current.
        assertNull("a superseded id is not found", policy.revoke("a"))
        assertEquals(chat, policy.revoke("b"))
        assertFalse(policy.isCurrent(second))
        val third = policy.admit(msg("d", ts = 30))!!
        policy.reset("u1", 0)
        assertFalse("a reset invalidates earlier tickets", policy.isCurrent(third))
    }
}
