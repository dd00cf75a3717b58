/*
 * Checks ChatSettingsActivity against the profile JSON that SpUtils holds under "myInfo". With sex
 * 2, both entries show, fit inside the window, and the greeting entry starts
 * GreetingsSettingsActivity. With sex 1, the page is already finishing when setup returns.
 * ApiServerRule is the outer rule of the chain, so the server is up before MineKoinRule starts
 * Koin and points ARouter at the application, and it is torn down only after they are undone.
 */
package com.fentavik.mine.ui.chatSettings

import android.view.View
import com.fentavik.common.ModuleApplication
import com.fentavik.common.network.ApiServerRule
import com.fentavik.common.utils.SpUtils
import com.fentavik.mine.ui.MineKoinRule
import com.fentavik.mine.ui.nextStarted
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = ModuleApplication::class)
class ChatSettingsActivityTest {
    private val api = ApiServerRule()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(api).around(MineKoinRule())

    @Test
    fun aWomanSeesBothEntriesAndTheGreetingEntryOpensGreetingSettings() {
        api.user.addProperty("sex", 2)
        // The sex is set on the server user and then copied into myInfo, so the page is built
        // after its stored profile holds the new value.
        SpUtils.put("myInfo", api.user.toString())
        val page = Robolectric.buildActivity(ChatSettingsActivity::class.java).setup().get()
        val binding = page.mBinding!!
        assertEquals(View.VISIBLE, binding.tvGreetings.visibility)
        assertEquals(View.VISIBLE, binding.vIsvisiableOnline.visibility)
        // Below the shared toolbar, both entries lie within the window.
        for (entry in listOf(binding.tvGreetings, binding.tvIsVisiableOnline)) {
            // getLocationInWindow fills x then y, so at[1] plus the height is the entry's bottom
            // edge, which must not pass the decor view's height.
            val at = IntArray(2).also(entry::getLocationInWindow)
            assertTrue(entry.height > 0 && at[1] + entry.height <= page.window.decorView.height)
        }
        binding.tvGreetings.performClick()
        assertEquals(GreetingsSettingsActivity::class.java.name, nextStarted(page))
    }

    @Test
    fun theMenuIsEmptyForAManSoThePageCloses() {
        api.user.addProperty("sex", 1)
        SpUtils.put("myInfo", api.user.toString())
        assertTrue(Robolectric.buildActivity(ChatSettingsActivity::class.java).setup().get().isFinishing)
    }
}
