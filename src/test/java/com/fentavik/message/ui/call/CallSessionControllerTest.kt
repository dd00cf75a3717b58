package com.fentavik.message.ui.call

import android.app.Activity
import android.content.Intent
import com.fentavik.common.call.CallRuntimeState
import com.tencent.liteav.login.UserModel
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CallSessionControllerTest {
    private val peer = UserModel().apply { userId = "42" }

    private fun page() = Robolectric.buildActivity(
        Activity::class.java,
        Intent().putExtra("callType", 2).putExtra("CallInviteId", "invite-1")
    ).create().get()

    @After
    fun endSession() = CallSessionController.endSession()

    @Test
    fun backgroundAndForegroundReachTheSession() {
        val page = page()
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
        CallSessionController.updateAudioControls(micMuted = true, speakerOn = false)
        CallSessionController.minimizeExplicit(page)
        assertTrue(page.isFinishing)
        assertTrue("finish keeps the call", CallSessionController.consumePreserveCallOnFinish(page))
        assertTrue(CallRuntimeState.snapshot().isMini)

        val restored = page()
        CallSessionController.bindAudioActivity(restored, peer, CallRuntimeState.Phase.CONNECTED)
        assertTrue(CallSessionController.controlStateForRestore(restored)!!.micMuted)
        CallSessionController.endSessionIfMatches("invite-1")
        assertFalse(CallRuntimeState.snapshot().active)
        assertNull(CallSessionController.controlStateForRestore(restored))
    }
}
