/*
 * Drives the login screens in Robolectric against the API server rule, from a logged-out start to
 * the main screen: the landing page, the phone-number checks, the SMS code page, a refused code
 * and the resend countdown. Before each test the stored login is cleared, Koin is started with the
 * common and login modules, and ARouter's context is pointed at this test's application. stopKoin
 * after each test lets the next startKoin succeed. Helpers open the SMS page with a code the
 * server store has already issued, type codes into it and read started intents. ARouterPaths
 * resolves a route path to the class ARouter would start.
 */
package com.fentavik.login

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.text.Spanned
import android.text.style.ClickableSpan
import android.widget.EditText
import android.widget.TextView
import androidx.core.view.isVisible
import com.alibaba.android.arouter.core.LogisticsCenter
import com.alibaba.android.arouter.launcher.ARouter
import com.fentavik.common.ModuleApplication
import com.fentavik.common.di.moduleCommon
import com.fentavik.common.navigation.RouteRegistry
import com.fentavik.common.network.ApiServerRule
import com.fentavik.common.support.logInfo
import com.fentavik.common.support.loginInfo
import com.fentavik.common.utils.SpUtils
import com.fentavik.login.di.moduleLogin
import com.fentavik.login.params.BindAccountParams
import com.fentavik.login.ui.LoginActivity
import com.fentavik.login.ui.LoginHomeActivity
import com.fentavik.login.ui.LoginSmsActivity
import com.fentavik.login.ui.dialog.AgreementLoginDialog
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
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
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
@Config(application = ModuleApplication::class)
class LoginFlowTest {
    @get:Rule
    val api = ApiServerRule()

    /**
     * A getter, so every use reads the application Robolectric made for the running test.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun loggedOut() {
        // Clears both the saved login and the in-memory one, so each test begins logged out.
        SpUtils.put("loginInfo", "")
        logInfo = null
        // Koin refuses a second start while one is running, which is why stop() ends it after each
        // test.
        startKoin { androidContext(app); modules(moduleCommon, moduleLogin) }
        // ARouter is initialised once per JVM: pages opened without a context start from this test's app.
        Class.forName("com.alibaba.android.arouter.launcher._ARouter").getDeclaredField("mContext").apply { isAccessible = true }.set(null, app)
        // Pages of other areas that may not be in the build yet: a stand-in target for the route.
        listOf("/app/MainActivity", "/common/WebViewActivity").forEach { path ->
            if (ARouterPaths.missing(path)) RouteRegistry.register(path, Activity::class.java)
        }
    }

    @After
    fun stop() = stopKoin()

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Robolectric hands out each started intent once, so consecutive calls return consecutive
     * intents. The read goes through api.await, like the other waits here, so a page started after
     * asynchronous work is still seen.
     */
    private fun nextStarted(): Intent? = api.await { shadowOf(app).nextStartedActivity }

    @Test
    fun landingOpensAgreementsAsksForConsentAndLeadsToPhoneLogin() {
        val activity = Robolectric.buildActivity(LoginHomeActivity::class.java).setup().get()
        idle()
        val binding = activity.mBinding!!
        val text = binding.tvAgreement.text as Spanned
        // Picks the clickable span whose covered text is exactly the agreement title; first()
        // throws if the text has no such link.
        val link = text.getSpans(0, text.length, ClickableSpan::class.java)
            .first { text.substring(text.getSpanStart(it), text.getSpanEnd(it)) == "《用户服务协议》" }
        link.onClick(binding.tvAgreement)
        val web = nextStarted()!!
        assertEquals("《用户服务协议》", web.getStringExtra("KEY_WEBVIEW_TITLE"))
        assertTrue(web.getStringExtra("KEY_WEBVIEW_PATH")!!.contains("share/common.html?id="))

        // Tapping this icon before consent brings up AgreementLoginDialog. Agreeing there shows
        // the agreement tick, and the login attempt then ends in the toast asserted below.
        binding.ivWechat.performClick()
        val dialog = ShadowDialog.getLatestDialog() as AgreementLoginDialog
        dialog.findViewById<TextView>(R.id.tvAgree).performClick()
        idle()
        assertTrue(binding.ivAgreement1.isVisible)
        assertEquals("请先安装微信", ShadowToast.getTextOfLatestToast())

        // The one-tap stand-in never gets a number: the tap falls back to a hint.
        binding.flOneClick.performClick()
        // The takeIf drops the earlier toast, so the check waits for a newer one and then expects
        // it to contain 登录.
        assertTrue(api.await { ShadowToast.getTextOfLatestToast()?.takeIf { it != "请先安装微信" } }!!.contains("登录"))
        binding.flPhoneLogin.performClick()
        // With consent already given, the phone-login button starts LoginActivity.
        assertEquals(LoginActivity::class.java.name, nextStarted()!!.component!!.className)
    }

    /**
     * Three numbers walk through the send button's checks. Empty gives the entry hint, and ten
     * digits (1380000000) give the correct-number hint. Eleven digits open the consent dialog,
     * after which the SMS page starts and the server holds a code for that number.
     */
    @Test
    fun phoneLoginChecksTheNumberAsksForConsentAndSendsTheCode() {
        val activity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        idle()
        val binding = activity.mBinding!!
        binding.etMobile.setText("")
        binding.flSendSms.performClick()
        assertEquals(activity.getString(R.string.login_page_mobile_hint), ShadowToast.getTextOfLatestToast())
        binding.etMobile.setText("1380000000")
        Thread.sleep(510)
        binding.flSendSms.performClick()
        assertEquals(activity.getString(R.string.login_page_correct_mobile_hint), ShadowToast.getTextOfLatestToast())

        binding.etMobile.setText("13900000001")
        Thread.sleep(510)
        binding.flSendSms.performClick()
        val dialog = ShadowDialog.getLatestDialog() as AgreementLoginDialog
        Thread.sleep(510)
        dialog.findViewById<TextView>(R.id.tvAgree).performClick()
        val sms = nextStarted()!!
        assertEquals(LoginSmsActivity::class.java.name, sms.component!!.className)
        // The SMS page receives the number inside BindAccountParams under commitLogin_info, the
        // same key smsScreen uses to open the page directly.
        assertEquals("13900000001", (sms.getSerializableExtra("commitLogin_info") as BindAccountParams).mobile)
        assertTrue(api.server.store.smsCodes.containsKey("13900000001"))
    }

    /**
     * Has the server store issue a code for mobile first, so the page opens as if LoginActivity
     * had sent it, and tests can read that code from smsCodes.
     */
    private fun smsScreen(mobile: String): LoginSmsActivity {
        api.server.store.sendSms(mobile)
        val intent = Intent(app, LoginSmsActivity::class.java)
            .putExtra("commitLogin_info", BindAccountParams().apply { this.mobile = mobile })
        return Robolectric.buildActivity(LoginSmsActivity::class.java, intent).setup().get().also { idle() }
    }

    /**
     * Types into the code box inside vCode; its id comes from the common module's resources.
     */
    private fun LoginSmsActivity.enter(code: String) =
        mBinding!!.vCode.findViewById<EditText>(com.fentavik.common.R.id.etCode).setText(code)

    @Test
    fun newAndReturningNumbersLogInWithTheirCodeAndReachTheMainScreen() {
        // Two rounds with one number: the first logs in a new user and the second logs in the same
        // one. Each round must reach the main route, finish the SMS page and store the token and
        // IM signature.
        val ids = (1..2).map {
            val activity = smsScreen("13900000002")
            activity.enter(api.server.store.smsCodes.getValue("13900000002"))
            // Compares with whatever class ARouter resolves for the route: the real page, or the
            // Activity registered in loggedOut.
            assertEquals(ARouterPaths.destination("/app/MainActivity"), nextStarted()!!.component!!.className)
            assertTrue(activity.isFinishing)
            assertEquals(SpUtils.getString("token"), loginInfo.token)
            assertTrue(SpUtils.getString("imLoginSign")!!.isNotBlank())
            loginInfo.userId
        }
        // The same userId both times, and a single user with this mobile in the store, show the
        // second login did not register a duplicate.
        assertEquals(ids[0], ids[1])
        assertEquals(1, api.server.store.users.values.count { it.get("mobile").asString == "13900000002" })
    }

    @Test
    fun aRefusedCodeKeepsTheUserOnTheCodeScreen() {
        val activity = smsScreen("13900000003")
        // Chooses 000000 unless that happens to be the issued code, and 111111 otherwise, so the
        // entered code is always wrong.
        activity.enter("000000".takeIf { it != api.server.store.smsCodes["13900000003"] } ?: "111111")
        assertEquals("验证码错误", api.await { ShadowToast.getTextOfLatestToast() })
        assertNull(shadowOf(app).nextStartedActivity)
        assertFalse(activity.isFinishing)
        // userId stays 0 because no login was stored.
        assertEquals(0, loginInfo.userId)
    }

    @Test
    fun theCodeIsSentOnlyWhenAllSixDigitsAreIn() {
        val activity = smsScreen("13900000004")
        val code = api.server.store.smsCodes.getValue("13900000004")
        // Five of the six digits are entered. After 200 ms and a drained looper no toast has
        // appeared, so nothing was submitted. The full code then logs in, shown by a started page
        // and a positive userId.
        activity.enter(code.take(5))
        Thread.sleep(200)
        idle()
        assertNull(ShadowToast.getTextOfLatestToast())
        activity.enter(code)
        assertTrue(nextStarted() != null && loginInfo.userId > 0)
    }

    @Test
    fun resendIsOfferedAfterSixtySeconds() {
        val activity = smsScreen("13900000005")
        val first = api.server.store.smsCodes.getValue("13900000005")
        val button = activity.mBinding!!.tvSendSms
        // Runs the main looper through 61 seconds of virtual time, one more than the sixty-second
        // countdown, so the button shows its send text again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61))
        assertEquals(activity.getString(R.string.login_page_send_message_btn), button.text.toString())
        Thread.sleep(510)
        button.performClick()
        assertEquals("验证码已发送,请注意查收", api.await { ShadowToast.getTextOfLatestToast() })
        // Resending replaces the stored code and restarts the countdown, whose text ends in the
        // s后重新获取 suffix.
        assertNotEquals(first, api.server.store.smsCodes.getValue("13900000005"))
        assertTrue(button.text.endsWith("s后重新获取"))
    }
}

/**
 * Resolves route paths through ARouter's route table without starting anything.
 */
private object ARouterPaths {
    fun destination(path: String): String? = runCatching {
        // completion fills the postcard's destination class from the registered routes;
        // runCatching turns its failure for an unknown path into null.
        ARouter.getInstance().build(path).also { LogisticsCenter.completion(it) }.destination.name
    }.getOrNull()

    /**
     * True when no class resolves for path, which is exactly when loggedOut registers Activity for
     * it.
     */
    fun missing(path: String) = destination(path) == null
}
