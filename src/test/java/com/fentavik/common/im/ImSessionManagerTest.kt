/*
 * Robolectric tests of ImSessionManager with the local API server. logIn signs the rule's user
 * into IM through LoginViewModel. The tests then check that a lost IM login is restored on
 * foreground, and that a kick-off or an invalidation code clears the stored login and shows its
 * toast. They also check that ringing invites reach the registered UI bridge. idle drains the main
 * looper after each step because the callbacks arrive as posted work.
 */
package com.fentavik.common.im

import android.app.Activity
import android.os.Looper
import com.fentavik.common.ModuleApplication
import com.fentavik.common.bean.LoginInfoBean
import com.fentavik.common.call.CallIncomingUiBridge
import com.fentavik.common.network.ApiServerRule
import com.fentavik.common.support.loginInfo
import com.fentavik.common.utils.SpUtils
import com.fentavik.login.viewModel.LoginViewModel
import com.google.gson.Gson
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.liteav.model.TRTCAVCallImpl
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
@Config(application = ModuleApplication::class)
class ImSessionManagerTest {
    @get:Rule
    val api = ApiServerRule()

    /**
     * Lazy because the test object is built before the rule's before stores the login; reading it
     * eagerly would run too early.
     */
    private val login by lazy { SpUtils.getString("loginInfo") }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Logs the rule's user in as the login page does: stored session, then the IM login. */
    private fun logIn(): String {
        // A signature derived from the user id, for example "sig-7" for user 7, is set before the
        // login.
        val info = Gson().fromJson(login, LoginInfoBean::class.java).apply { userSig = "sig-$userId" }
        LoginViewModel().setLoginInfo(info)
        idle()
        return info.userId.toString()
    }

    @Test
    fun foregroundRestoresTheImLoginAndAKickReturnsToLogin() {
        val userId = logIn()
        assertEquals(userId, V2TIMManager.getInstance().loginUser)
        // The SDK session is lost while the app is away; coming back logs it in again.
        V2TIMManager.getInstance().logout(null)
        idle()
        // An activity that is built but never set up is enough to drive the foreground path.
        ImSessionManager.onForeground(Robolectric.buildActivity(Activity::class.java).get())
        idle()
        assertEquals(userId, V2TIMManager.getInstance().loginUser)

        V2TIMManager.kickOffline(userId)
        idle()
        assertEquals("您的帐号已在其它终端登录", ShadowToast.getTextOfLatestToast())
        // A userId of 0 in loginInfo shows that the stored login was cleared.
        assertEquals(0, loginInfo.userId)
        assertEquals("", V2TIMManager.getInstance().loginUser)
    }

    @Test
    fun invalidationCodesEndTheSessionWithTheirMessage() {
        // Code 70001 gives the expired-account message and 0 gives the general message, each after
        // a fresh login.
        for ((code, message) in listOf(70001 to "帐号已过期，请重新登录", 0 to "登录已结束，请重新登录")) {
            logIn()
            ImSessionManager.onSessionInvalidated(code)
            idle()
            assertEquals(message, ShadowToast.getTextOfLatestToast())
            assertEquals(0, loginInfo.userId)
            // Recovery stays blocked until the next login: no credentials, no IM login.
            assertEquals(-8103, readyCode())
        }
    }

    @Test
    fun ringingInvitesReachTheAppOnceTheSessionIsSetUp() {
        logIn()
        var caller: String? = null
        // The bridge records the caller's user id and returns true.
        CallIncomingUiBridge.register { call -> caller = call.userModel.userId; true }
        TRTCAVCallImpl.peerInvite("9001", 1)
        idle()
        assertEquals("9001", caller)
        TRTCAVCallImpl.peerHangup()
        idle()
    }

    /**
     * The callback reports the code; idle lets it run. If the callback never fires, the result
     * stays 0.
     */
    private fun readyCode(): Int {
        var result = 0
        ImSessionManager.ensureReady("test") { _, code -> result = code }
        idle()
        return result
    }
}
