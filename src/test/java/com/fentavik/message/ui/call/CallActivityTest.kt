package com.fentavik.message.ui.call

import android.content.Intent
import android.os.Looper
import android.widget.TextView
import com.fentavik.common.ModuleApplication
import com.fentavik.common.bean.AVCallBean
import com.fentavik.common.di.moduleCommon
import com.fentavik.common.helper.chatTip.ChatTipChatController
import com.fentavik.common.im.ImSessionManager
import com.fentavik.common.network.ApiServerRule
import com.fentavik.common.support.loginInfo
import com.fentavik.common.utils.SpUtils
import com.fentavik.message.R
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
    companion object {
        init {
            TUIKitListenerManager.getInstance().addChatListener(ChatTipChatController())
        }
    }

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
        page.mBinding!!.llDialing.performClick()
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
        // Both users find it as a tip row in their chat with the other.
        val me = loginInfo.userId.toString()
        for ((user, other) in listOf(me to peer, peer to me)) {
            V2TIMManager.getInstance().login(user, "sig", null)
            shadowOf(Looper.getMainLooper()).idle()
            val chat = ChatLayout(app).apply { chatInfo = ChatInfo().apply { id = other } }
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals(user, "你刚刚错过一段缘分", chat.messageLayout.rows().last().findViewById<TextView>(R.id.customTip).text.toString())
        }
    }
}
