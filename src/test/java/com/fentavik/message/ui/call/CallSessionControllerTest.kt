/*
 * Tests CallSessionController on its own, with bare activities in place of the call pages. page()
 * builds a created Activity whose intent carries callType 2 and invite id "invite-1", which the
 * controller binds as the current call page. CallRuntimeState.snapshot() exposes the shared
 * session state the tests assert on. The cases cover background and foreground mini state,
 * minimising and restoring with audio controls kept, refusing a second invitation, and the
 * room-info and eligibility checks keyed by invite id. After each test the call core logs out and
 * the session ends, since both outlive a single test.
 */
package com.fentavik.message.ui.call

import android.app.Activity
import android.content.Intent
import com.fentavik.common.ModuleApplication
import com.fentavik.common.bean.AVCallBean
import com.fentavik.common.call.CallRuntimeState
import com.fentavik.common.network.ApiServerRule
import com.fentavik.common.network.DataState
import com.google.gson.JsonObject
import com.tencent.liteav.login.UserModel
import com.tencent.liteav.model.TRTCAVCallImpl
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = ModuleApplication::class)
class CallSessionControllerTest {
    @get:Rule
    val api = ApiServerRule()

    private val core get() = TRTCAVCallImpl.sharedInstance(RuntimeEnvironment.getApplication()) as TRTCAVCallImpl
    /**
     * Id 42 is also the room creator and the eligibility target used below.
     */
    private val peer = UserModel().apply { userId = "42" }

    /**
     * The activity is only created, not started or resumed.
     */
    private fun page() = Robolectric.buildActivity(
        Activity::class.java,
        Intent().putExtra("callType", 2).putExtra("CallInviteId", "invite-1")
    ).create().get()

    @After
    fun endSession() {
        core.logout()
        CallSessionController.endSession()
    }

    @Test
    fun backgroundAndForegroundReachTheSession() {
        val page = page()
        // Binding a page starts the session; backgrounding the app turns on mini mode, and
        // resuming a full page turns it off again.
        CallSessionController.bindAudioActivity(page, peer, CallRuntimeState.Phase.OUTGOING)
        assertTrue(CallRuntimeState.snapshot().active)
        CallSessionController.onAppBackgrounded()
        assertTrue(CallRuntimeState.snapshot().isMini)
        CallSessionController.onFullActivityResumed(page)
        assertFalse(CallRuntimeState.snapshot().isMini)
    }

    @Test
    fun aMinimisedPageHandsTheCallOnAndARestoredPageGetsItsControls() {
        val page = page()
        CallSessionController.bindAudioActivity(page, peer, CallRuntimeState.Phase.CONNECTED)
        // Controls are recorded before minimising, so the restored page can read them back.
        CallSessionController.updateAudioControls(micMuted = true, speakerOn = false)
        // minimizeExplicit finishes the page and flags that finish to keep the call;
        // consumePreserveCallOnFinish reports that flag.
        CallSessionController.minimizeExplicit(page)
        assertTrue(page.isFinishing)
        assertTrue("finish keeps the call", CallSessionController.consumePreserveCallOnFinish(page))
        assertTrue(CallRuntimeState.snapshot().isMini)

        val restored = page()
        // A new page bound for the same invite gets the muted microphone back.
        CallSessionController.bindAudioActivity(restored, peer, CallRuntimeState.Phase.CONNECTED)
        assertTrue(CallSessionController.controlStateForRestore(restored)!!.micMuted)
        // Ending by the bound invite id ends the session; after that no control state is restored.
        CallSessionController.endSessionIfMatches("invite-1")
        assertFalse(CallRuntimeState.snapshot().active)
        assertNull(CallSessionController.controlStateForRestore(restored))
    }

    @Test
    fun anInvitationDuringAnotherCallIsRefused() {
        // The core logs in as "1" and dials "42", so a call is in progress when the second
        // invitation arrives.
        core.login("1")
        core.call("42", 1, "", 0L)
        CallSessionController.bindAudioActivity(page(), peer, CallRuntimeState.Phase.OUTGOING)
        CallSessionController.updateCallIdentity(core.callId, core.roomId)
        // The caller is 77, the invite id is "invite-2", the room is 5 and the type is 1, in the
        // order ring also uses.
        val other = AVCallBean(UserModel().apply { userId = "77" }, "invite-2", 5, 1)
        assertFalse(CallSessionController.prepareIncoming(RuntimeEnvironment.getApplication(), other))
    }

    @Test
    fun acceptChecksTheInvitationsRoomFirst() {
        val self = api.user.get("userId").asInt
        // Room 9 was created by 42 for this user, with roomType 3.
        api.server.store.table("rooms").add(JsonObject().apply {
            addProperty("roomId", 9)
            addProperty("roomType", 3)
            addProperty("createUserId", 42)
            addProperty("destUserId", self)
        })
        val page = page()
        // The incoming page is bound with room 9, which matches the record above.
        CallSessionController.bindIncomingActivity(page, peer, 1, 9, "invite-1")
        CallSessionController.markIncomingRoomInfoChecking("invite-1", closeCamera = false)
        CallSessionController.requestIncomingRoomInfo(page, "invite-1", true)
        // The check resolves the room's type from the server record, 3 here.
        assertEquals(3, api.await { CallSessionController.resolvedIncomingRoomType("invite-1") })

        // The session is ended so the second invite starts with no state from the first.
        CallSessionController.endSession()
        // Room 10 has no record, so the gate ends in FAILED for "invite-3" and resolves no room
        // type.
        CallSessionController.bindIncomingActivity(page, peer, 1, 10, "invite-3")
        CallSessionController.requestIncomingRoomInfo(page, "invite-3", true)
        val failed = api.await {
            CallSessionController.incomingRoomInfo.value
                ?.takeIf { it.status == CallIncomingRoomInfoGate.Status.FAILED }
        }
        assertEquals("invite-3", failed?.identity?.callId)
        assertNull(CallSessionController.resolvedIncomingRoomType("invite-3"))
    }

    @Test
    fun eachEligibilityCheckDrivesOneAccept() {
        val page = page()
        CallSessionController.bindIncomingActivity(page, peer, 1, 9, "invite-1")
        CallSessionController.markIncomingEligibilityChecking("invite-1", closeCamera = false)
        // The eligibility request is for peer 42 with call type 1; its answer arrives on the view
        // model's LiveData.
        CallSessionController.requestIncomingEligibility(page, "invite-1", 42, 1)
        val viewModel = CallSessionController.incomingEligibilityViewModel("invite-1")!!
        val result = api.await { viewModel.aVDialC2CData2.value }!!
        assertEquals(DataState.STATE_SUCCESS, result.dataState)
        // The first result is consumed and drives an accept; the same result offered again is
        // rejected.
        assertTrue(CallSessionController.consumeIncomingEligibilityResult(page, "invite-1", result))
        assertFalse("a replayed result", CallSessionController.consumeIncomingEligibilityResult(page, "invite-1", result))
    }
}
