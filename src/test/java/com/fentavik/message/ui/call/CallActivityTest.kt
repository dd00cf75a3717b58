/*
 * Robolectric tests of the incoming-call path. setUp starts Koin and TUIKit, grants audio and
 * camera, creates a named peer on the test server and logs IM in as the current user. ring has the
 * peer dial and records the room on the server. It then hands an AVCallBean to
 * CallSessionController.prepareIncoming and builds the CallActivity that this starts. answer taps
 * a button on that page and waits for the call page. tearDown logs the call core out, ends the
 * controller session and stops Koin, because all three are process-wide and would otherwise carry
 * into the next test.
 */
package com.fentavik.message.ui.call

import android.Manifest
import android.content.Intent
import android.graphics.Rect
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.fentavik.common.ModuleApplication
import com.fentavik.common.bean.AVCallBean
import com.fentavik.common.call.CallRuntimeState
import com.fentavik.common.di.moduleCommon
import com.fentavik.common.helper.chatTip.ChatTipChatController
import com.fentavik.common.im.ImSessionManager
import com.fentavik.common.network.ApiServerRule
import com.fentavik.common.support.loginInfo
import com.fentavik.common.utils.SpUtils
import com.fentavik.message.R
import com.fentavik.message.billing.CallBillingCoordinator
import com.fentavik.message.di.moduleMessage
import com.fentavik.message.rows
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.liteav.login.UserModel
import com.tencent.liteav.model.TRTCAVCallImpl
import com.tencent.qcloud.tim.uikit.TUIKit
import com.tencent.qcloud.tim.uikit.base.TUIKitListenerManager
import com.tencent.qcloud.tim.uikit.modules.chat.ChatLayout
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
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
import org.robolectric.shadows.ShadowToast

/** A call arrives through the call layer, rings on CallActivity, and is answered (voice, or video with the camera off) or refused. */
@RunWith(RobolectricTestRunner::class)
@Config(application = ModuleApplication::class)
class CallActivityTest {
    companion object {
        /**
         * A companion init runs once when the class loads, so ChatTipChatController is added to
         * the shared listener manager once, however many tests run.
         */
        init {
            TUIKitListenerManager.getInstance().addChatListener(ChatTipChatController())
        }
    }

    @get:Rule
    val api = ApiServerRule()
    private lateinit var peer: String
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Getters rather than stored values, so each use reads the current application and its shared
     * call core.
     */
    private val core get() = TRTCAVCallImpl.sharedInstance(app) as TRTCAVCallImpl

    @Before
    fun setUp() {
        // Koin refuses a second start while one is running, which is why tearDown stops it after
        // every test.
        startKoin { androidContext(app); modules(moduleCommon, moduleMessage) }
        TUIKit.init(app, 0, null)
        // With both permissions granted, the call pages can go ahead without a permission prompt.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA)
        // The peer's userId string serves as its IM id and, through toInt, as the room's creator.
        peer = api.server.store.createUser("13900000001").apply { addProperty("nickName", "小雨") }.get("userId").asString
        SpUtils.put("token", loginInfo.token)
        SpUtils.put("imLoginSign", "sig")
        // An IM session left by an earlier test ends first, so this login takes.
        ImSessionManager.logout(null)
        shadowOf(Looper.getMainLooper()).idle()
        // beginUserLogin is called before login, in the same order dialFromChat uses.
        ImSessionManager.beginUserLogin()
        ImSessionManager.login(loginInfo.userId.toString(), "sig", null)
        shadowOf(Looper.getMainLooper()).idle()
    }

    @After
    fun tearDown() {
        core.logout()
        CallSessionController.endSession()
        stopKoin()
    }

    /** The peer dials (its room recorded as its dial records it) and the call layer opens the ringing page. */
    private fun ring(type: Int = 1): CallActivity {
        // The call type is passed through to the invite; ring(2) is the video case in the tests
        // here.
        val inviteId = TRTCAVCallImpl.peerInvite(peer, type)
        // The room uses the roomId the invite gave the core. This gives the room-info check on
        // answering a record to find, as acceptChecksTheInvitationsRoomFirst shows for the
        // controller alone.
        api.server.store.table("rooms").add(server.CommonEndpoints.record(
            "roomId" to core.roomId, "roomType" to 3, "status" to 1, "createUserId" to peer.toInt(), "destUserId" to loginInfo.userId
        ))
        val caller = UserModel().apply { userId = peer; userName = "小雨" }
        // prepareIncoming returns true when it takes the invitation; during another call it
        // returns false.
        assertTrue(CallSessionController.prepareIncoming(app, AVCallBean(caller, inviteId, core.roomId, type)))
        // The ringing page may start after a posted task, so the application's started activities
        // are polled until one appears.
        val intent: Intent = api.await { shadowOf(app).nextStartedActivity }!!
        assertEquals(CallActivity::class.java.name, intent.component!!.className)
        return Robolectric.buildActivity(CallActivity::class.java, intent).setup().get()
    }

    private val clock = Regex("\\d\\d:\\d\\d")

    /** Taps [button] on the ringing page; the call page replaces it once the call connects. */
    private fun answer(page: CallActivity, button: View): Intent {
        button.performClick()
        // The call page can be started either from the application or from the ringing page, so
        // both shadows are polled.
        val next = api.await { shadowOf(app).nextStartedActivity ?: shadowOf(page).nextStartedActivity }!!
        assertEquals(2, core.callConnectionState)
        assertTrue("the ringing page closes", page.isFinishing)
        return next
    }

    @Test
    fun anAnsweredVoiceCallShowsItsClockAndHangsUpCleanly() {
        val page = ring()
        // The ring screen shows refuse and answer with their words, on screen and apart.
        val (refuse, accept) = page.mBinding!!.run { llHangup to llDialing }
        // getGlobalVisibleRect returns false when the view has no visible area, so each assertion
        // also proves the control is on screen.
        val refuseRect = Rect().also { assertTrue(refuse.getGlobalVisibleRect(it)) }
        val acceptRect = Rect().also { assertTrue(accept.getGlobalVisibleRect(it)) }
        assertFalse(Rect.intersects(refuseRect, acceptRect))
        // Each control is a group whose first child is its label.
        assertEquals(listOf("挂断", "接听"), listOf(refuse, accept).map { ((it as ViewGroup).getChildAt(0) as TextView).text.toString() })
        val next = answer(page, accept)
        assertEquals(TRTCAudioCallActivity::class.java.name, next.component!!.className)
        val call = Robolectric.buildActivity(TRTCAudioCallActivity::class.java, next).setup().get()
        assertTrue(call.mBinding!!.tvTime.text.matches(clock))
        // A non-blank sessionId on the Koin-held coordinator shows a billing session was started
        // by the answer.
        assertTrue("billing runs", get<CallBillingCoordinator>(CallBillingCoordinator::class.java).currentState().sessionId.isNotBlank())

        call.mBinding!!.tvHangup.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(call.isFinishing)
        // After hang-up the shared runtime state must be inactive, and the connection-failure
        // toast must not be the last one shown.
        assertFalse(CallRuntimeState.snapshot().active)
        assertNotEquals("通话连接异常，未能接通", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun aVideoCallAnsweredWithTheCameraOffStartsWithItOff() {
        // This sets the same sex value that startCallTest gives its logged-in user before the
        // video invite arrives.
        loginInfo.sex = 1
        val page = ring(2)
        // The camera-off answer control must be visible before it is tapped.
        val next = answer(page, page.mBinding!!.llCloseCameraDialing.also { assertEquals(View.VISIBLE, it.visibility) })
        assertEquals(TRTCVideoCallActivity::class.java.name, next.component!!.className)
        val binding = Robolectric.buildActivity(TRTCVideoCallActivity::class.java, next).setup().get().mBinding!!
        assertTrue(binding.tvTime.text.matches(clock))
        // A label offering to turn the camera on shows that the call began with it off.
        assertEquals("开启摄像头", binding.tvCloseCamera.text.toString())
    }

    @Test
    fun refusingEndsTheInviteAndLeavesTheMissedCallTipInTheChat() {
        val page = ring()
        page.mBinding!!.llHangup.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Refusing leaves no incoming call pending in the core.
        assertFalse(core.hasPendingIncomingCall())
        // Both users find it as a tip row in their chat with the other.
        val me = loginInfo.userId.toString()
        // Each user is logged in to IM in turn and opens its chat with the other, so both sides
        // are checked.
        for ((user, other) in listOf(me to peer, peer to me)) {
            V2TIMManager.getInstance().login(user, "sig", null)
            shadowOf(Looper.getMainLooper()).idle()
            // Setting chatInfo on a fresh ChatLayout makes it load that conversation; the idle
            // after it lets the load finish.
            val chat = ChatLayout(app).apply { chatInfo = ChatInfo().apply { id = other } }
            shadowOf(Looper.getMainLooper()).idle()
            // The user id is the failure message, naming the side whose last row lacked the tip.
            assertEquals(user, "你刚刚错过一段缘分", chat.messageLayout.rows().last().findViewById<TextView>(R.id.customTip).text.toString())
        }
    }
}
