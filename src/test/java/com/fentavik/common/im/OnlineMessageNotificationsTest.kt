/*
 * Robolectric test of the online message notification path. After initialize and a login, the only
 * activity is paused and stopped so the app has nothing in front. A delivered text message then
 * raises one notification, titled with the sender, with the line break shown as a space. Tapping
 * it runs MessageNotificationActivity, which starts the main screen with the chat info and clears
 * the notification.
 */
package com.fentavik.common.im

import android.app.Activity
import android.app.NotificationManager
import android.content.Context
import android.os.Looper
import androidx.core.app.NotificationCompat
import com.fentavik.common.ModuleApplication
import com.fentavik.common.bean.LoginInfoBean
import com.fentavik.common.network.ApiServerRule
import com.fentavik.common.utils.SpUtils
import com.fentavik.login.viewModel.LoginViewModel
import com.google.gson.Gson
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(application = ModuleApplication::class)
class OnlineMessageNotificationsTest {
    @get:Rule
    val api = ApiServerRule()

    @Test
    fun backgroundMessageRaisesANotificationThatOpensTheChat() {
        val app = RuntimeEnvironment.getApplication()
        OnlineMessageNotifications.initialize(app)
        val info = Gson().fromJson(SpUtils.getString("loginInfo"), LoginInfoBean::class.java).apply { userSig = "sig" }
        LoginViewModel().setLoginInfo(info)
        val main = Robolectric.buildActivity(Activity::class.java).setup()
        // Pausing and stopping the only activity leaves no activity in the foreground when the
        // message arrives.
        main.pause().stop()

        V2TIMManager.deliver("9001", info.userId.toString(), V2TIMManager.getMessageManager().createTextMessage("hello\nthere"))
        // Idling for one second lets delayed as well as immediate main-looper work run before the
        // notification is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        val manager = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val notification = shadowOf(manager).allNotifications.single()
        assertEquals("9001", notification.extras.getString(NotificationCompat.EXTRA_TITLE))
        // The text "hello\nthere" is shown as "hello there", with the newline turned into a space.
        assertEquals("hello there", notification.extras.getCharSequence(NotificationCompat.EXTRA_TEXT).toString())

        // savedIntent is the intent wrapped by the notification's PendingIntent; building the
        // activity from it plays the part of the tap.
        val tap = shadowOf(notification.contentIntent).savedIntent
        val page = Robolectric.buildActivity(MessageNotificationActivity::class.java, tap).create().get()
        shadowOf(Looper.getMainLooper()).idle()
        val opened = shadowOf(page).nextStartedActivity
        assertEquals("com.telvario.shuxinqingsu.MainActivity", opened.component?.className)
        assertEquals("9001", (opened.getSerializableExtra("chatInfo") as ChatInfo).id)
        // Opening the alert clears it.
        assertEquals(0, shadowOf(manager).allNotifications.size)
    }
}
