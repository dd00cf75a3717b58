/*
 * checkAgainstAvatar stores an avatar, resets isReal and stores sex 1 in myInfo. It then taps
 * start, completes the liveness page through captureLiveFace, waits for the page to finish and
 * returns the server's isReal. The single test calls it twice. With grey 0x80 the avatar is a
 * uniform 0x808080 and yields 1. With 0x10 its top half is much darker and yields 0.
 */
package com.fentavik.mine.ui.personalData

import android.Manifest
import com.fentavik.common.ModuleApplication
import com.fentavik.common.network.ApiServerRule
import com.fentavik.common.utils.SpUtils
import com.fentavik.mine.ui.MineKoinRule
import com.fentavik.mine.ui.captureLiveFace
import com.fentavik.mine.ui.storeAvatar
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
        api.storeAvatar(grey)
        // isReal is reset to 0 on every call, so the second check cannot inherit the first check's
        // pass.
        api.user.addProperty("isReal", 0)
        api.user.addProperty("sex", 1)
        SpUtils.put("myInfo", api.user.toString())
        val page = Robolectric.buildActivity(PersonalRealPeopleFaceRecognitionActivity::class.java).setup().get()
        page.mBinding!!.tvStart.performClick()
        api.captureLiveFace(page)
        api.await { page.takeIf { it.isFinishing } }
        return api.user.get("isReal").asInt
    }

    @Test
    fun aLiveFaceLikeTheAvatarPassesAndAnUnlikeOneFails() {
        assertEquals(1, checkAgainstAvatar(0x80))
        assertEquals(0, checkAgainstAvatar(0x10))
    }
}
