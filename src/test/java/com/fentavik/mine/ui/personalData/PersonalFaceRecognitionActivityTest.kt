/*
 * Starts PersonalFaceRecognitionActivity with a name, an ID number and an Alipay account as extras
 * and the camera permission granted. It taps start and lets captureLiveFace run the liveness page
 * and hand back its result. After that, the server user has status 2 and the real name, and a
 * PublicDialog is showing. Confirming the dialog starts JumpChatSettingDialogActivity for this
 * user, whose stored sex is 2.
 */
package com.fentavik.mine.ui.personalData

import android.Manifest
import android.content.Intent
import com.fentavik.common.ModuleApplication
import com.fentavik.common.network.ApiServerRule
import com.fentavik.common.utils.SpUtils
import com.fentavik.common.widget.dialog.PublicDialog
import com.fentavik.mine.ui.MineKoinRule
import com.fentavik.mine.ui.clickText
import com.fentavik.mine.ui.captureLiveFace
import com.fentavik.mine.ui.nextStarted
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
@Config(application = ModuleApplication::class)
class PersonalFaceRecognitionActivityTest {
    private val api = ApiServerRule()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(api).around(MineKoinRule())

    @Test
    fun aLiveFaceVerifiesTheRealNameAndAWomanIsOfferedChatSettings() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        api.user.addProperty("sex", 2)
        SpUtils.put("myInfo", api.user.toString())
        val intent = Intent(app, PersonalFaceRecognitionActivity::class.java)
            .putExtra("name", "张三丰").putExtra("idCard", "11010519491231002X").putExtra("alipay", "13800138000")
        val page = Robolectric.buildActivity(PersonalFaceRecognitionActivity::class.java, intent).setup().get()

        page.mBinding!!.tvStart.performClick()
        api.captureLiveFace(page)

        // The showing PublicDialog is awaited first, so the server fields below are read only
        // after the page has reacted to the liveness result.
        api.await { ShadowDialog.getLatestDialog()?.takeIf { it is PublicDialog && it.isShowing } }
        assertEquals(2, api.user.get("status").asInt)
        assertEquals("张三丰", api.user.get("realName").asString)
        clickText(ShadowDialog.getLatestDialog().window!!.decorView, "确定")
        // The start is awaited because it can follow the click's queued work; nextStarted checks
        // the page and then the application.
        assertEquals(JumpChatSettingDialogActivity::class.java.name, api.await { nextStarted(page) })
    }
}
