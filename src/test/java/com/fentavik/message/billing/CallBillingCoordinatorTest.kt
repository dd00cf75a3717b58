/*
 * Connects a call on the shared TRTCAVCallImpl, starts CallBillingCoordinator on it, and moves
 * Robolectric's system clock to see when the video-check callback fires. The coordinator is
 * started only once callConnectedElapsedRealtime is positive. tearDown logs the shared instance
 * out after each test.
 */
package com.fentavik.message.billing

import com.fentavik.common.ModuleApplication
import com.fentavik.common.network.ApiServerRule
import com.fentavik.common.network.RetrofitManager
import com.fentavik.common.support.loginInfo
import com.fentavik.message.api.MessageApi
import com.tencent.liteav.model.TRTCAVCallImpl
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowSystemClock
import java.time.Duration

/** The one-second clock of a connected video call and its video check at second 5 of each minute. */
@RunWith(RobolectricTestRunner::class)
@Config(application = ModuleApplication::class)
class CallBillingCoordinatorTest {
    @get:Rule
    val api = ApiServerRule()
    /**
     * A getter over sharedInstance, cast to TRTCAVCallImpl so the connection time, callId and
     * roomId can be read.
     */
    private val core get() = TRTCAVCallImpl.sharedInstance(RuntimeEnvironment.getApplication()) as TRTCAVCallImpl

    @After
    fun tearDown() = core.logout()

    @Test
    fun theVideoCheckFiresOnceWhenTheMinuteReachesItsCheckSecond() {
        core.login(loginInfo.userId.toString())
        core.call("42", 2, "", 0L)
        TRTCAVCallImpl.peerAccept()
        api.await { core.callConnectedElapsedRealtime.takeIf { it > 0 } }
        val billing = CallBillingCoordinator(RuntimeEnvironment.getApplication(), RetrofitManager.getService(MessageApi::class.java))
        var checks = 0
        val listener = object : CallBillingCoordinator.UiListener {
            override fun onBillingStateChanged(state: CallBillingCoordinator.UiState) {}
            override fun onBillingTerminated(expectedSessionId: String?) {}
            override fun onVideoCheckSucceeded() {
                checks++
            }
        }
        billing.startOrAttach(core, CallBillingCoordinator.Config(core.callId, core.roomId, loginInfo.userId, 42, 1, 2, 2, 2, false, 0, 0))
        billing.attach(listener)

        // At 64 s the minute's second is 4, so no check has fired yet. One more second reaches 65
        // = 60 + 5, the check second of the second minute, and exactly one check follows.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(64))
        api.await { billing.currentState().elapsedSeconds.takeIf { it == 64 } }
        assertEquals(0, checks)
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1))
        api.await { checks.takeIf { it > 0 } }
        api.await { billing.currentState().elapsedSeconds.takeIf { it == 65 } }
        assertEquals(1, checks)
        assertEquals(65, billing.currentState().elapsedSeconds)
        // Stops the coordinator for this callId before tearDown logs the core out.
        billing.stopForCall(core.callId)
    }
}
