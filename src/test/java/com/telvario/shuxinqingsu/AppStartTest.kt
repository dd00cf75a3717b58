package com.telvario.shuxinqingsu

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import com.fentavik.common.bean.AVCallBean
import com.fentavik.common.call.CallIncomingUiBridge
import com.fentavik.common.support.Constants
import com.fentavik.common.support.logInfo
import com.fentavik.common.utils.SpUtils
import com.tencent.liteav.login.UserModel
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/**
 * Runs in a sandbox of its own (the graphics mode tells Robolectric's sandboxes apart): the
 * consent-gated setup binds app-wide singletons (IM notifications, push routing) to this test's
 * application, which other tests must not inherit.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStartTest {
    private val app get() = RuntimeEnvironment.getApplication() as MainApp

    private fun nextStarted(): Intent? {
        shadowOf(Looper.getMainLooper()).idle()
        return shadowOf(app).nextStartedActivity
    }

    private fun logIn() {
        SpUtils.put("USER_AUTHORIZE", true)
        SpUtils.put("loginInfo", """{"userId":1001,"token":"t1001","nickName":"Ann"}""")
        logInfo = null
    }

    @Test
    fun freshStartShowsTheConsentAndStartsNoGatedSdk() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()

        assertEquals(View.VISIBLE, splash.findViewById<View>(R.id.llPrivacy).visibility)
        assertFalse(splash.isFinishing)
        // The app's lifecycle tracking is part of the consent-gated setup: nothing counts the
        // started splash.
        assertEquals(0, app.foregroundActivities)
        assertFalse(SpUtils.getBoolean("USER_AUTHORIZE"))
    }

    @Test
    fun agreeingStoresTheConsentAndRunsTheGatedSetupOnce() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()

        splash.findViewById<View>(R.id.tvAgree).performClick()

        assertTrue(SpUtils.getBoolean("USER_AUTHORIZE"))
        assertTrue(splash.isFinishing)
        Robolectric.buildActivity(Activity::class.java).setup()
        assertEquals(1, app.foregroundActivities)
    }

    @Test
    fun aLoggedInStartReachesTheMainTabs() {
        logIn()
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        val next = nextStarted()!!

        assertTrue(splash.isFinishing)
        assertEquals(MainActivity::class.java.name, next.component?.className)
        val main = Robolectric.buildActivity(MainActivity::class.java, next).setup().get()
        val bnv = main.findViewById<com.google.android.material.bottomnavigation.BottomNavigationView>(R.id.bnv)
        val pager = main.findViewById<androidx.viewpager2.widget.ViewPager2>(R.id.viewPager2)
        assertEquals(5, bnv.menu.size())
        bnv.selectedItemId = R.id.tab_mine
        assertEquals(4, pager.currentItem)
    }

    @Test
    fun aPushExtOpensTheChatItNames() {
        logIn()
        val push = Intent(app, SplashActivity::class.java)
            .putExtra("ext", """{"entity":{"sender":"1002","nickname":"Lily","chatType":1}}""")
        Robolectric.buildActivity(SplashActivity::class.java, push).setup()
        val main = nextStarted()!!
        Robolectric.buildActivity(MainActivity::class.java, main).setup()
        val chat = nextStarted()!!

        assertEquals("com.fentavik.message.ui.ChatActivity", chat.component?.className)
        val info = chat.getSerializableExtra("chatInfo") as ChatInfo
        assertEquals("1002", info.id)
        assertEquals("Lily", info.chatName)
    }

    @Test
    fun teenModeRefusesAnIncomingCallBeforeItRings() {
        Constants.isTeenOn = true
        try {
            val call = AVCallBean(UserModel().apply { userId = "77" }, "invite-teen", 5, 1)
            assertFalse(CallIncomingUiBridge.dispatch(call))
            assertEquals(null, nextStarted())
        } finally {
            Constants.isTeenOn = false
        }
    }
}
