package com.fentavik.message.ui.call

import android.content.Intent
import android.graphics.Rect
import android.os.Looper
import android.view.ViewGroup
import android.widget.TextView
import com.fentavik.common.ModuleApplication
import com.fentavik.common.bean.AVCallBean
import com.fentavik.common.di.moduleCommon
import com.fentavik.common.im.ImSessionManager
import com.fentavik.common.network.ApiServerRule
import com.fentavik.common.support.loginInfo
import com.fentavik.common.utils.SpUtils
import com.fentavik.message.customMessagesWith
import com.fentavik.message.di.moduleMessage
import com.tencent.liteav.login.UserModel
import com.tencent.liteav.model.TRTCAVCallImpl
import com.tencent.qcloud.tim.uikit.TUIKit
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** A voice call arrives through the call layer, rings on CallActivity, and is answered or refused. */
@RunWith(RobolectricTestRunner::class)
@Config(application = ModuleApplication::class)
class CallActivityTest {
    @get:Rule
    val api = ApiServerRule()
    private lateinit var peer: String
    private val app get() = RuntimeEnvironment.getApplication()
    private val core get() = TRTCAVCallImpl.sharedInstance(app) as TRTCAVCallImpl

    @Before
    fun setUp() {
        startKoin { androidContext(app); modules(moduleCommon, moduleMessage) }
        TUIKit.init(app, 0, null)
        peer = api.server.store.createUser("13900000001").apply { addProperty("nickName", "小雨") }.get("userId").asString
        SpUtils.put("token", loginInfo.token)
        SpUtils.put("imLoginSign", "sig")
        // An IM session left by an earlier test ends first, so this login takes.
        ImSessionManager.logout(null)
        shadowOf(Looper.getMainLooper()).idle()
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
    private fun ring(): CallActivity {
        val inviteId = TRTCAVCallImpl.peerInvite(peer, 1)
        api.server.store.table("rooms").add(server.CommonEndpoints.record(
            "roomId" to core.roomId, "roomType" to 3, "status" to 1, "createUserId" to peer.toInt(), "destUserId" to loginInfo.userId
        ))
        val caller = UserModel().apply { userId = peer; userName = "小雨" }
        assertTrue(CallSessionController.prepareIncoming(app, AVCallBean(caller, inviteId, core.roomId, 1)))
        val intent: Intent = api.await { shadowOf(app).nextStartedActivity }!!
        assertEquals(CallActivity::class.java.name, intent.component!!.className)
        return Robolectric.buildActivity(CallActivity::class.java, intent).setup().get()
    }

    @Test
    fun answeringOpensTheVoiceCallPage() {
        val page = ring()
        // The ring screen shows refuse and answer with their words, on screen and apart.
        val (refuse, answer) = page.mBinding!!.run { llHangup to llDialing }
        val refuseRect = Rect().also { assertTrue(refuse.getGlobalVisibleRect(it)) }
        val answerRect = Rect().also { assertTrue(answer.getGlobalVisibleRect(it)) }
        assertFalse(Rect.intersects(refuseRect, answerRect))
        assertEquals(listOf("挂断", "接听"), listOf(refuse, answer).map { ((it as ViewGroup).getChildAt(0) as TextView).text.toString() })
        answer.performClick()
        val next = api.await { shadowOf(app).nextStartedActivity ?: shadowOf(page).nextStartedActivity }!!
        assertEquals(TRTCAudioCallActivity::class.java.name, next.component!!.className)
        assertEquals(2, core.callConnectionState)
    }

    @Test
    fun refusingEndsTheInviteAndLeavesTheMissedCallTipInTheChat() {
        val page = ring()
        page.mBinding!!.llHangup.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(core.hasPendingIncomingCall())
        val tip = customMessagesWith(peer)
        assertTrue(tip, tip.contains("你刚刚错过一段缘分"))
    }
}
