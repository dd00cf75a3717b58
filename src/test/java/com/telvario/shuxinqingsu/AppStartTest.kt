/*
 * Starts the app from SplashActivity under MainApp and follows where it goes. It checks whether
 * the consent panel shows and when the consent-gated setup runs, where a logged-in start and a
 * push's ext payload lead, and how call invitations reach CallActivity through
 * CallIncomingUiBridge. Login is faked by writing the consent flag and login JSON into SpUtils and
 * clearing logInfo. Started pages are read from the application after the main looper is idled.
 */
package com.telvario.shuxinqingsu

import android.Manifest.permission.CAMERA
import android.Manifest.permission.READ_EXTERNAL_STORAGE
import android.Manifest.permission.RECORD_AUDIO
import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Looper
import android.view.View
import com.fentavik.common.bean.AVCallBean
import com.fentavik.common.call.CallIncomingUiBridge
import com.fentavik.common.network.ApiServerRule
import com.fentavik.common.support.Constants
import com.fentavik.common.support.logInfo
import com.fentavik.common.support.loginInfo
import com.fentavik.common.utils.SpUtils
import com.fentavik.home.ui.PersonalDetailsActivity
import com.fentavik.message.ui.call.CallActivity
import com.fentavik.mine.ui.chatSettings.ChatSettingsActivity
import com.tencent.liteav.login.UserModel
import com.tencent.liteav.model.TRTCAVCallImpl
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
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
    @get:Rule
    val api = ApiServerRule()
    /**
     * A getter, so each read returns the application Robolectric currently provides, cast to
     * MainApp.
     */
    private val app get() = RuntimeEnvironment.getApplication() as MainApp

    private fun nextStarted(): Intent? {
        // Idling first runs queued main-thread work, so a start posted from a click or from
        // onCreate is recorded before the queue is read.
        shadowOf(Looper.getMainLooper()).idle()
        return shadowOf(app).nextStartedActivity
    }

    private fun logIn() {
        SpUtils.put("USER_AUTHORIZE", true)
        SpUtils.put("loginInfo", """{"userId":1001,"token":"t1001","nickName":"Ann"}""")
        // logInfo is cleared after the stored login changes, so a value held from before is not
        // reused.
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
        val splashPage = Robolectric.buildActivity(SplashActivity::class.java).setup()
        val splash = splashPage.get()

        splash.findViewById<View>(R.id.tvAgree).performClick()

        assertTrue(SpUtils.getBoolean("USER_AUTHORIZE"))
        assertTrue(splash.isFinishing)
        // The main tabs come to the front and the splash stops: one page is started; Home stops it.
        val next = Robolectric.buildActivity(MainActivity::class.java, nextStarted()).setup()
        splashPage.pause().stop()
        // Once the splash stops, only MainActivity counts as in front (1); stopping it leaves 0.
        assertEquals(1, app.foregroundActivities)
        next.pause().stop()
        assertEquals(0, app.foregroundActivities)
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
        // Five entries, and the My tab maps to the fifth pager page, index 4.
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
        // The chat page gets its target as a serialized ChatInfo whose id and name come from the
        // push's sender and nickname.
        val info = chat.getSerializableExtra("chatInfo") as ChatInfo
        assertEquals("1002", info.id)
        assertEquals("Lily", info.chatName)
    }

    @Test
    fun anInviteWhileAProfileOrTheChatSettingsAreInFrontRingsOnceThePageHasTheCallPermissions() {
        val permissions = arrayOf(WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE, CAMERA, RECORD_AUDIO)
        // The cast to the implementation gives access to login, roomId and hasPendingIncomingCall.
        val core = TRTCAVCallImpl.sharedInstance(app) as TRTCAVCallImpl
        core.login(loginInfo.userId.toString())
        // With sex 2, ChatSettingsActivity stays open; with sex 1 it finishes during setup, as its
        // own test shows.
        SpUtils.put("myInfo", api.user.apply { addProperty("sex", 2) }.toString())
        // A second server user places the calls; its userId string is also passed to each page as
        // an Int extra.
        val peer = api.server.store.createUser("13900000001").get("userId").asString
        fun open(page: Class<out Activity>) = Robolectric.buildActivity(page, Intent(app, page).putExtra("userId", peer.toInt())).setup()
        fun invite(): String {
            val inviteId = TRTCAVCallImpl.peerInvite(peer, 1)
            // The invite id from peerInvite travels in the AVCallBean with the core's room id, and
            // dispatch must accept it.
            assertTrue(CallIncomingUiBridge.dispatch(AVCallBean(UserModel().apply { userId = peer }, inviteId, core.roomId, 1)))
            return inviteId
        }
        shadowOf(app).grantPermissions(*permissions)
        for (page in listOf(PersonalDetailsActivity::class.java, ChatSettingsActivity::class.java)) {
            val front = open(page)
            val inviteId = invite()
            val ring = api.await { shadowOf(app).nextStartedActivity }!!
            assertEquals(CallActivity::class.java.name, ring.component?.className)
            assertEquals(inviteId, ring.getStringExtra("CallInviteId"))
            // Hanging up, destroying the page, idling and clearing the queue mean the next page's
            // check sees only its own ring.
            TRTCAVCallImpl.peerHangup()
            front.pause().stop().destroy()
            shadowOf(Looper.getMainLooper()).idle()
            shadowOf(app).clearNextStartedActivities()
        }
        // Without the permissions the page asks for them; refused, it turns the invitation down and nothing rings.
        shadowOf(app).denyPermissions(*permissions)
        val settings = open(ChatSettingsActivity::class.java).get()
        invite()
        // The last permission request supplies the request code and the list, which are answered
        // below with all denials.
        val asked = shadowOf(settings).lastRequestedPermission
        // Earlier starts are cleared so the final null check covers only what follows the denial.
        shadowOf(app).clearNextStartedActivities()
        settings.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, IntArray(asked.requestedPermissions.size) { PackageManager.PERMISSION_DENIED })
        shadowOf(Looper.getMainLooper()).idle()
        // No pending incoming call is left, so the refused invitation was turned down rather than
        // left waiting.
        assertFalse(core.hasPendingIncomingCall())
        assertEquals(null, nextStarted())
    }

    @Test
    fun teenModeRefusesAnIncomingCallBeforeItRings() {
        // isTeenOn is shared static state, so the finally block resets it even when an assertion
        // fails.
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
