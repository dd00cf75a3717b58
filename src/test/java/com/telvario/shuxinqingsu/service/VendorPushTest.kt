/*
 * Runs the vendor offline push path under Robolectric with ModuleApplication and a local API
 * server rule. Each test starts logged in from the stored login info and ends with the app back in
 * the foreground. One test follows a Xiaomi device from registration, through token binding, to
 * the route switch on backgrounding. The other checks the push title and preview written onto a
 * sent chat message.
 */
package com.telvario.shuxinqingsu.service

import android.app.NotificationManager
import android.content.Context
import android.os.Looper
import com.fentavik.common.ModuleApplication
import com.fentavik.common.bean.LoginInfoBean
import com.fentavik.common.im.VendorOfflinePushCoordinator
import com.fentavik.common.im.VendorOfflinePushManager
import com.fentavik.common.network.ApiServerRule
import com.fentavik.common.utils.SpUtils
import com.fentavik.login.viewModel.LoginViewModel
import com.google.gson.Gson
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.qcloud.tim.uikit.modules.chat.ChatLayout
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfoUtil
import com.xiaomi.mipush.sdk.MiPushCommandMessage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowBuild

@RunWith(RobolectricTestRunner::class)
@Config(application = ModuleApplication::class)
class VendorPushTest {
    /**
     * The second test reads its user JSON for the nickname it expects as the push title.
     */
    @get:Rule
    val api = ApiServerRule()
    /**
     * A getter, so each use reads the application Robolectric made for the current test.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * Runs the tasks posted to the main looper; anything the code under test posts there is only
     * seen after this.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Before
    fun logIn() {
        // Builds the login from the "loginInfo" JSON in SpUtils with userSig replaced by "sig",
        // then idles so the login's posted work finishes before the test body.
        val info = Gson().fromJson(SpUtils.getString("loginInfo"), LoginInfoBean::class.java).apply { userSig = "sig" }
        LoginViewModel().setLoginInfo(info)
        idle()
    }

    /** The routing state lives as long as the process: the app comes back to the foreground. */
    @After
    fun backToForeground() {
        VendorOfflinePushManager.onAppForeground()
        idle()
    }

    @Test
    fun xiaomiTokenIsBoundToTheImAccountAndTakesOverInTheBackground() {
        // Brand and user authorisation are set before register, and the test expects the channel
        // "126043" to exist right after it.
        ShadowBuild.setBrand("Xiaomi")
        SpUtils.put("USER_AUTHORIZE", true)
        VendorPushRegistrar.register(app)
        val manager = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        assertNotNull(manager.getNotificationChannel("126043"))

        // A register result with code 0 and the token "mi-token"; after idling, the TIM offline
        // push config must carry that token and business id 36752.
        XiaomiMsgReceiver().onReceiveRegisterResult(app, MiPushCommandMessage("register", listOf("mi-token"), 0))
        idle()
        val config = V2TIMManager.getOfflinePushManager().offlinePushConfig
        assertEquals(36752L, config.businessID)
        assertEquals("mi-token", config.token)
        // The route stays LOCAL in the foreground and becomes VENDOR only after onAppBackground.
        assertEquals(VendorOfflinePushCoordinator.Route.LOCAL, VendorOfflinePushManager.route())
        VendorOfflinePushManager.onAppBackground(0)
        idle()
        assertEquals(VendorOfflinePushCoordinator.Route.VENDOR, VendorOfflinePushManager.route())
    }

    @Test
    fun sentChatMessagesCarryTheSendersNameAndPreviewForOfflinePush() {
        val chat = ChatLayout(app).apply { chatInfo = ChatInfo().apply { id = "9001"; type = 1 } }
        // The tab in this text must come back as a space in the push description.
        val message = MessageInfoUtil.buildTextMessage("hi\tthere")
        chat.sendMessage(message, false)
        idle()
        chat.exitChat()
        val push = message.timMessage.offlinePushInfo
        assertEquals(api.user.get("nickName").asString, push.title)
        assertEquals("hi there", push.desc)
    }
}
