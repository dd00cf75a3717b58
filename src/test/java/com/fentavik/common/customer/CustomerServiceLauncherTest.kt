/*
 * Robolectric test of CustomerServiceLauncher across a session. After configure, a login through
 * LoginViewModel binds the customer service account as packageName:userId, and open starts
 * ServiceActivity. A session invalidation then unbinds the account, and an appeal opens as a guest
 * whose id carries an appeal prefix. settle advances the main looper by three seconds after each
 * step, so posted and delayed work can run before the checks.
 */
package com.fentavik.common.customer

import android.os.Looper
import androidx.fragment.app.FragmentActivity
import com.fentavik.common.ModuleApplication
import com.fentavik.common.bean.PunishBean
import com.fentavik.common.network.ApiServerRule
import com.fentavik.common.bean.LoginInfoBean
import com.fentavik.common.im.ImSessionManager
import com.fentavik.common.utils.SpUtils
import com.fentavik.login.viewModel.LoginViewModel
import com.google.gson.Gson
import com.qiyukf.unicorn.api.Unicorn
import com.qiyukf.unicorn.ui.ServiceActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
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
class CustomerServiceLauncherTest {
    @get:Rule
    val api = ApiServerRule()

    private fun settle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))

    @Test
    fun serviceFollowsTheLoginAndAnAppealOpensAsAGuest() {
        val app = RuntimeEnvironment.getApplication()
        // The authorization flag is stored before configure runs, and the test relies on that
        // order.
        SpUtils.put("USER_AUTHORIZE", true)
        CustomerServiceLauncher.configure(app)
        // Reuses the login that ApiServerRule stored and adds a signature before handing it to the
        // login view model.
        val info = Gson().fromJson(SpUtils.getString("loginInfo"), LoginInfoBean::class.java).apply { userSig = "sig" }
        LoginViewModel().setLoginInfo(info)
        settle()
        // The login syncs the account before the page is asked for.
        assertEquals("${app.packageName}:${info.userId}", Unicorn.getUserId())

        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        CustomerServiceLauncher.open(activity)
        settle()
        val page = shadowOf(activity).nextStartedActivity
        assertEquals(ServiceActivity::class.java.name, page.component?.className)

        // The session ends: the account is unbound.
        ImSessionManager.onSessionInvalidated(0)
        settle()
        assertNull(Unicorn.getUserId())

        // The appeal is opened after the account was unbound. It still opens, with a title ending
        // in the appeal label and a guest id of the form packageName:appeal:….
        CustomerServiceLauncher.openAppeal(activity, PunishBean(info.userId, "违规"))
        settle()
        val appeal = shadowOf(activity).nextStartedActivity
        assertTrue(appeal.getStringExtra(ServiceActivity.EXTRA_SOURCE_TITLE)!!.endsWith("账号申诉"))
        assertTrue(Unicorn.getUserId()!!.startsWith("${app.packageName}:appeal:"))
    }
}
