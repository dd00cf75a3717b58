/*
 * Walks RealPeopleAuthenticationActivity through a passing check. The camera is allowed, a uniform
 * mid-grey avatar is stored on the server, tvSure starts the liveness page, and captureLiveFace
 * returns its result. The test waits for the intent that opens
 * RealPeopleAuthenticationResultActivity and checks that the page finished and the server set
 * isReal to 1. It then builds the result page from that intent to check that only the success
 * panel shows, with its text.
 */
package com.fentavik.mine.ui.personalData

import android.Manifest
import android.content.Intent
import android.view.View
import android.widget.TextView
import com.fentavik.common.ModuleApplication
import com.fentavik.common.network.ApiServerRule
import com.fentavik.common.utils.SpUtils
import com.fentavik.mine.ui.MineKoinRule
import com.fentavik.mine.ui.captureLiveFace
import com.fentavik.mine.ui.storeAvatar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = ModuleApplication::class)
class RealPeopleAuthenticationActivityTest {
    private val api = ApiServerRule()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(api).around(MineKoinRule())

    @Test
    fun theAvatarAndALiveFaceThatMatchItLeadToTheSuccessPanel() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        // An avatar like the liveness stand-in's plain grey capture.
        api.storeAvatar(0x80)
        api.user.addProperty("sex", 1)
        SpUtils.put("myInfo", api.user.toString())

        val page = Robolectric.buildActivity(RealPeopleAuthenticationActivity::class.java).setup().get()
        page.mBinding!!.tvSure.performClick()
        api.captureLiveFace(page)
        // The page replaces itself with the result page (the liveness page was started before it).
        val result: Intent = api.await {
            (shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity ?: shadowOf(page).nextStartedActivity)
                ?.takeIf { it.component?.className == RealPeopleAuthenticationResultActivity::class.java.name }
        }!!

        assertTrue(page.isFinishing)
        assertEquals(1, api.user.get("isReal").asInt)
        // Building the result page from the captured intent keeps whatever extras the
        // authentication page put in it, and these decide which panel is shown.
        val shown = Robolectric.buildActivity(RealPeopleAuthenticationResultActivity::class.java, result).setup().get()
        assertEquals(View.VISIBLE, shown.mBinding!!.clSuccess.visibility)
        // The success panel's first child is its message text.
        assertEquals("真人认证已通过", (shown.mBinding!!.clSuccess.getChildAt(0) as TextView).text.toString())
        assertEquals(View.GONE, shown.mBinding!!.clFail.visibility)
    }
}
