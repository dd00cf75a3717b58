package com.fentavik.mine.ui.personalData

import android.Manifest
import com.fentavik.common.ModuleApplication
import com.fentavik.common.network.ApiServerRule
import com.fentavik.common.network.config.NetWorkConstants
import com.fentavik.common.utils.SpUtils
import com.fentavik.mine.ui.MineKoinRule
import com.fentavik.mine.ui.idleMain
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
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import javax.imageio.ImageIO

@RunWith(RobolectricTestRunner::class)
@Config(application = ModuleApplication::class)
class PersonalRealPeopleFaceRecognitionActivityTest {
    private val api = ApiServerRule()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(api).around(MineKoinRule())

    /** Runs the liveness capture against the avatar of the given grey level and answers isReal. */
    private fun checkAgainstAvatar(grey: Int): Int {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        // A plain avatar and one whose halves differ, stored as the server's uploaded files.
        val image = BufferedImage(60, 80, BufferedImage.TYPE_INT_RGB)
        for (x in 0 until 60) for (y in 0 until 80) image.setRGB(x, y, if (y < 40) grey * 0x010101 else 0x808080)
        api.server.store.files["avatar"] = ByteArrayOutputStream().also { ImageIO.write(image, "png", it) }.toByteArray()
        api.user.addProperty("headPortrait", NetWorkConstants.IMAGE_HTTP + "avatar")
        api.user.addProperty("isReal", 0)
        api.user.addProperty("sex", 1)
        SpUtils.put("myInfo", api.user.toString())
        val page = Robolectric.buildActivity(PersonalRealPeopleFaceRecognitionActivity::class.java).setup().get()
        page.mBinding!!.tvStart.performClick()
        idleMain()
        val capture = shadowOf(page).nextStartedActivityForResult
        val liveness = Robolectric.buildActivity(FaceLivenessActivity::class.java, capture.intent).setup().get()
        api.await { if (liveness.isFinishing) true else null }
        shadowOf(page).receiveResult(capture.intent, shadowOf(liveness).resultCode, shadowOf(liveness).resultIntent)
        api.await { page.takeIf { it.isFinishing } }
        return api.user.get("isReal").asInt
    }

    @Test
    fun aLiveFaceLikeTheAvatarPassesAndAnUnlikeOneFails() {
        assertEquals(1, checkAgainstAvatar(0x80))
        assertEquals(0, checkAgainstAvatar(0x10))
    }
}
