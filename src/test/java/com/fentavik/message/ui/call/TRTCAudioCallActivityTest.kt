/*
 * Tests of a voice call dialled from the chat page. startCallTest starts Koin and TUIKit, sets sex
 * 1 on the logged-in user, grants the call permissions and creates a peer. dialFromChat logs IM
 * in, opens ChatActivity for that peer, waits for the chat's data, taps the call button and the
 * named menu entry, then returns the call page's intent. TRTCAVCallImpl.peerAccept makes the peer
 * answer, after which the clock, the billing coordinator and the chat's custom messages are
 * checked. Both test classes share these top-level helpers.
 */
package com.fentavik.message.ui.call

import android.Manifest
import android.content.Intent
import android.os.Looper
import android.view.View
import com.fentavik.common.ModuleApplication
import com.fentavik.common.di.moduleCommon
import com.fentavik.common.im.ImSessionManager
import com.fentavik.common.network.ApiServerRule
import com.fentavik.common.support.loginInfo
import com.fentavik.common.utils.SpUtils
import com.fentavik.message.R
import com.fentavik.message.billing.CallBillingCoordinator
import com.fentavik.message.createPeer
import com.fentavik.message.customMessagesWith
import com.fentavik.message.di.moduleMessage
import com.fentavik.message.ui.ChatActivity
import com.tencent.liteav.login.UserModel
import com.tencent.liteav.model.TRTCAVCallImpl
import com.tencent.qcloud.tim.uikit.TUIKit
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.java.KoinJavaComponent.get
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** A voice call dialled from a chat: the peer answers through the TRTC stand-in, the clock runs, the hang-up records the call. */
@RunWith(RobolectricTestRunner::class)
@Config(application = ModuleApplication::class)
class TRTCAudioCallActivityTest {
    @get:Rule
    val api = ApiServerRule()
    private lateinit var peer: String

    @Before
    fun setUp() {
        // Koin is started here and stopped in tearDown.
        peer = startCallTest(api)
    }

    /** The pages leave the app's activity stack, which the next dial's owner is taken from. */
    private val pages = ArrayList<org.robolectric.android.controller.ActivityController<TRTCAudioCallActivity>>()

    @After
    fun tearDown() {
        // Each page goes through pause, stop and destroy before the call core logs out and the
        // session ends.
        pages.forEach { it.pause().stop().destroy() }
        (TRTCAVCallImpl.sharedInstance(RuntimeEnvironment.getApplication()) as TRTCAVCallImpl).logout()
        CallSessionController.endSession()
        stopKoin()
    }

    @Test
    fun theAnsweredCallRunsItsClockAndHangsUpWithTheCallTimeInTheChat() {
        // The menu entry is chosen by its label; the returned intent must name the voice call
        // page.
        val intent = dialFromChat(api, peer, "语音通话")
        assertEquals(TRTCAudioCallActivity::class.java.name, intent.component!!.className)
        val page = Robolectric.buildActivity(TRTCAudioCallActivity::class.java, intent).also { pages += it }.setup().get()
        // The shared instance is reached through the page here, the same core the tearDown logs
        // out.
        val core = TRTCAVCallImpl.sharedInstance(page)
        assertEquals(peer, (intent.getSerializableExtra("user_model") as UserModel).userId)
        // The peer answers; the idle lets the page react before the connection state is read.
        TRTCAVCallImpl.peerAccept()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(2, core.callConnectionState)
        val binding = page.mBinding!!
        assertEquals(View.VISIBLE, binding.clAudio.visibility)
        // The clock starts at 00:00 once the call connects.
        assertEquals("00:00", binding.tvTime.text.toString())

        // Three seconds on, the billing clock has them too.
        val billing = get<CallBillingCoordinator>(CallBillingCoordinator::class.java)
        // The system clock is moved three seconds. The await lets billing catch up, and the
        // equality then shows it counted exactly 3.
        org.robolectric.shadows.ShadowSystemClock.advanceBy(Duration.ofSeconds(3))
        api.await { billing.currentState().elapsedSeconds.takeIf { it >= 3 } }
        assertEquals(3, billing.currentState().elapsedSeconds)

        binding.tvHangup.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The record string doubles as the failure message, so the chat's custom messages are
        // printed if the check fails.
        val record = customMessagesWith(peer)
        // Hang-up leaves a call_time_message in the chat with callTime 3, the same seconds billing
        // counted.
        assertTrue(record, record.contains("\"call_time_message\"") && record.contains("\"callTime\":3"))
    }

    @Test
    fun aQuickMatchEntryIsRefused() {
        // A quick-match entry opened directly must finish at once and show a toast.
        val intent = Intent(RuntimeEnvironment.getApplication(), TRTCAudioCallActivity::class.java)
            .putExtra("callType", 2).putExtra("avCallMatching", true)
            .putExtra("user_model", UserModel().apply { userId = peer })
        val page = Robolectric.buildActivity(TRTCAudioCallActivity::class.java, intent).also { pages += it }.setup().get()
        assertTrue(page.isFinishing)
        assertTrue(ShadowToast.shownToastCount() > 0)
    }
}

/** A gift invitation in an answered voice call; a class of its own, as one test JVM dials once. */
@RunWith(RobolectricTestRunner::class)
@Config(application = ModuleApplication::class)
class TRTCAudioCallInviteGiftTest {
    @get:Rule
    val api = ApiServerRule()

    @After
    fun tearDown() {
        CallSessionController.endSession()
        stopKoin()
    }

    @Test
    fun anInviteGiftMakesAPreOrderForThePeerAndSendsTheInvitation() {
        // startCallTest runs in the test body because this class has no setup method.
        val peer = startCallTest(api)
        val page = Robolectric.buildActivity(TRTCAudioCallActivity::class.java, dialFromChat(api, peer, "语音通话")).setup().get()
        TRTCAVCallImpl.peerAccept()
        idle()
        // The gift button opens a dialog; its invite entry then opens a list from which the gift
        // is chosen by the start of its label.
        page.mBinding!!.tvGift.performClick()
        tapInDialog("邀请送礼")
        api.await { findText(ShadowDialog.getLatestDialog().window!!.decorView) { it.startsWith("玫瑰") } }!!.performClick()
        // Choosing the gift makes a pre-order on the server addressed to the peer.
        val order = api.await { api.server.store.table("preGiftOrders").firstOrNull() }!!
        assertEquals(peer, order.get("destUserId").asString)
        // The invitation reaches the chat as a custom message carrying the order number.
        api.await { customMessagesWith(peer).takeIf { it.contains(order.get("orderNo").asString) } }!!
    }
}

/** Koin and TUIKit as the app starts them, a man logged in, with the call permissions; returns a woman peer. */
private fun startCallTest(api: ApiServerRule): String {
    startKoin { androidContext(RuntimeEnvironment.getApplication()); modules(moduleCommon, moduleMessage) }
    TUIKit.init(RuntimeEnvironment.getApplication(), 0, null)
    // sex is set on the rule's user before the peer is created.
    api.user.addProperty("sex", 1)
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA)
    return api.createPeer()
}

private fun idle() = shadowOf(Looper.getMainLooper()).idle()

/**
 * Depth-first search over the view tree that returns the first TextView, in child order, whose
 * text matches; null when none does.
 */
private fun findText(view: View, matches: (String) -> Boolean): View? = when {
    view is android.widget.TextView && matches(view.text.toString()) -> view
    view is android.view.ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { findText(view.getChildAt(it), matches) }
    else -> null
}

private fun tapInDialog(text: String) {
    // The !! fails the test when no view in the latest dialog carries that exact text.
    findText(ShadowDialog.getLatestDialog().window!!.decorView) { it == text }!!.performClick()
    idle()
}

/** Logs in as the app does, dials the peer from the chat's call menu ([kind]) and returns the call page's intent. */
private fun dialFromChat(api: ApiServerRule, peer: String, kind: String): Intent {
    SpUtils.put("token", loginInfo.token)
    SpUtils.put("imLoginSign", "sig")
    // An IM session left by an earlier test ends first, so this login takes.
    ImSessionManager.logout(null)
    shadowOf(Looper.getMainLooper()).idle()
    ImSessionManager.beginUserLogin()
    ImSessionManager.login(loginInfo.userId.toString(), "sig", null)
    idle()
    val chatIntent = Intent(RuntimeEnvironment.getApplication(), ChatActivity::class.java)
        .putExtra("chatInfo", ChatInfo().apply { id = peer; chatName = "小雨" })
    val chatPage = Robolectric.buildActivity(ChatActivity::class.java, chatIntent).setup()
    val chat = chatPage.get()
    // The tap waits until the chat page has loaded the peer's sex and the user's own info.
    api.await { chat.otherSex.takeIf { it != 0 } }
    api.await { chat.mCommonViewModel.myInfoData.value }
    chat.findViewById<View>(R.id.tvCall).performClick()
    tapInDialog(kind)
    // The call page may start after a posted task, so the started activities are polled.
    val page = api.await { shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity }!!
    // The chat page is torn down after its intent has been taken; the caller builds the call page
    // itself.
    chatPage.pause().stop().destroy()
    return page
}
