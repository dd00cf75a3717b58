/*
 * Robolectric tests of CallPageEntryResolver.resolve, which decides whether a call page may open
 * for an intent. When it may, the result carries the call id and whether the page restores a live
 * call; when it may not, it carries an integer rejection code. Intents come from outgoing, which
 * always sets call type 2 and a peer, then adds any typed extras. The shared TRTCAVCallImpl
 * instance, the call session controller and the teen flag are all process-wide, so teardown logs
 * out, ends the session and turns teen mode off.
 */
package com.fentavik.common.call

import android.app.Activity
import android.content.Intent
import com.fentavik.common.support.Constants
import com.fentavik.message.ui.call.CallSessionController
import com.tencent.liteav.login.UserModel
import com.tencent.liteav.model.TRTCAVCallImpl
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class CallPageEntryResolverTest {
    private val call = TRTCAVCallImpl.sharedInstance(RuntimeEnvironment.getApplication())

    private fun peer(id: String = "42") = UserModel().apply { userId = id }

    /**
     * Extras keep their type only for Booleans and Ints; any other value is stored as its string,
     * so a call id goes in as a string extra.
     */
    private fun outgoing(vararg extras: Pair<String, Any>) = Intent().apply {
        putExtra("callType", 2)
        putExtra("user_model", peer())
        extras.forEach { (key, value) ->
            when (value) {
                is Boolean -> putExtra(key, value)
                is Int -> putExtra(key, value)
                else -> putExtra(key, value.toString())
            }
        }
    }

    /**
     * Every call passes an empty string, 1 and the shared call instance; only the intent and the
     * recreated flag vary between tests.
     */
    private fun resolve(intent: Intent, recreated: Boolean = false) =
        CallPageEntryResolver.resolve(intent, "", recreated, 1, call)

    @After
    fun hangUp() {
        (call as TRTCAVCallImpl).logout()
        CallSessionController.endSession()
        Constants.isTeenOn = false
    }

    @Test
    fun aPageForTheLiveCallRestoresIt() {
        (call as TRTCAVCallImpl).login("1")
        // A return of 0 means the dial to peer 42 started. Its callId is what the intent below
        // names for the page to be treated as restoring that call.
        assertEquals(0, call.call("42", 1, "", 0L))
        val entry = resolve(outgoing("CallInviteId" to call.callId))
        assertEquals(CallPageEntryResolver.Entry(call.callId, restoring = true), entry)
    }

    @Test
    fun freshOutgoingDialIsLetThrough() {
        assertEquals(CallPageEntryResolver.Entry("", restoring = false), resolve(outgoing()))
    }

    @Test
    fun rejectsWhatMustNotOpen() {
        // Each assertion's message names the reason the page is refused. Only the intent without a
        // peer gives code 4; every other case here gives 5.
        assertEquals("quick match is policy-off", 5, resolve(outgoing("avCallMatching" to true)).rejection)
        assertEquals("disabled room type", 5, resolve(outgoing("CALL_ROOM_TYPE" to 1)).rejection)
        assertEquals("no peer", 4, resolve(Intent().apply { putExtra("callType", 2) }).rejection)
        assertEquals("stale dial ticket", 5, resolve(outgoing("CallDialRequestId" to "gone")).rejection)
        assertEquals("recreated without a live call", 5, resolve(outgoing(), recreated = true).rejection)
        assertEquals("unknown incoming call", 5, resolve(Intent().apply {
            putExtra("beingcall_user_model", peer())
            putExtra("CallInviteId", "old-invite")
        }).rejection)
    }

    @Test
    fun aSecondDialWhileInACallIsBusy() {
        val page = Robolectric.buildActivity(Activity::class.java, outgoing()).create().get()
        CallSessionController.bindAudioActivity(page, peer("7"), CallRuntimeState.Phase.CONNECTED)
        // With an audio call bound as connected to peer 7, a new outgoing dial is refused with
        // code 2.
        assertEquals(2, resolve(outgoing()).rejection)
    }

    @Test
    fun teenModeBlocksANewDialButNotTheLiveCall() {
        (call as TRTCAVCallImpl).login("1")
        call.call("42", 1, "", 0L)
        Constants.isTeenOn = true
        assertEquals(5, resolve(outgoing()).rejection)
        // In teen mode, a page naming the live call's id still restores it; only the new dial
        // above is refused.
        assertEquals(true, resolve(outgoing("CallInviteId" to call.callId)).restoring)
    }
}
