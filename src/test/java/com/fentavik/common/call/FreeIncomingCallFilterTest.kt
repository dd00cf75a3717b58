/*
 * Robolectric test of FreeIncomingCallFilter.dispatch against the local API server. The ring
 * helper creates a caller, has it invite this user, and stores a room row of the given type for
 * the core's room id. It then reports whether the filter let the invitation through. An allowed
 * call runs the callback; a rejected one leaves the invite no longer current and the callback
 * unrun.
 */
package com.fentavik.common.call

import com.fentavik.common.ModuleApplication
import com.fentavik.common.bean.AVCallBean
import com.fentavik.common.network.ApiServerRule
import com.google.gson.JsonObject
import com.tencent.liteav.login.UserModel
import com.tencent.liteav.model.TRTCAVCallImpl
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = ModuleApplication::class)
class FreeIncomingCallFilterTest {
    @get:Rule
    val api = ApiServerRule()

    /**
     * A getter, so each use fetches the shared instance instead of one captured when the test
     * object was built.
     */
    private val core get() = TRTCAVCallImpl.sharedInstance(RuntimeEnvironment.getApplication()) as TRTCAVCallImpl

    @After
    fun hangUp() = core.logout()

    /** The caller rings this user for a room of [roomType] that the caller made; returns what the filter did. */
    private fun ring(roomType: Int): Pair<AVCallBean, Boolean?> {
        val self = api.user.get("userId").asInt
        val caller = api.server.store.createUser("13800000002").get("userId").asInt
        core.login(self.toString())
        // Simulates the caller's invite. The room row stored next uses the room id the core holds
        // after this invite.
        val inviteId = TRTCAVCallImpl.peerInvite(caller.toString(), 1)
        api.server.store.table("rooms").add(JsonObject().apply {
            addProperty("roomId", core.roomId)
            addProperty("roomType", roomType)
            addProperty("status", 0)
            addProperty("createUserId", caller)
            addProperty("destUserId", self)
        })
        val invitation = AVCallBean(UserModel().apply { userId = caller.toString() }, inviteId, core.roomId, 1)
        var allowed: Boolean? = null
        // The callback runs only when the filter allows the call, so allowed stays null on a
        // rejection.
        FreeIncomingCallFilter.dispatch(RuntimeEnvironment.getApplication(), invitation) { allowed = true }
        // The wait ends when allowed is set or when the invite stops being current. The false in
        // the second case only ends the wait; ring still returns allowed as null.
        api.await { allowed ?: false.takeIf { !core.isCurrentCall(inviteId) } }
        return invitation to allowed
    }

    @Test
    fun aDisabledRoomTypeIsRejectedWithoutRinging() {
        val (invitation, allowed) = ring(1)
        assertEquals(null, allowed)
        assertFalse(core.isCurrentCall(invitation.getInviteId()))
    }

    @Test
    fun anOrdinaryRoomRingsWithItsRoom() {
        val (invitation, allowed) = ring(3)
        assertTrue(allowed == true)
        // An allowed invitation comes back with its room info filled in, here roomType 3 from the
        // row stored in ring.
        assertEquals(3, invitation.getRoomInfo()?.roomType)
    }
}
