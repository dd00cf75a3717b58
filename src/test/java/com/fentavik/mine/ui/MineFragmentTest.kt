/*
 * Starts the real MainActivity, with the server user's nickname and sex set before launch, and
 * switches the bottom navigation to the My tab. It waits for MineFragment to be attached and for
 * its name to show the stored nickname. It then checks that the ID line uses the server user's
 * userId and that tapping the header starts PersonalDataActivity.
 */
package com.fentavik.mine.ui

import com.fentavik.common.network.ApiServerRule
import com.fentavik.mine.ui.personalData.PersonalDataActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.telvario.shuxinqingsu.MainActivity
import com.telvario.shuxinqingsu.R
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The My tab as MainApp and MainActivity host it. */
@RunWith(RobolectricTestRunner::class)
class MineFragmentTest {
    @get:Rule
    val api = ApiServerRule()

    @Test
    fun theMyTabShowsTheStoredProfileAndTheHeaderOpensPersonalData() {
        api.user.addProperty("nickName", "Ann")
        api.user.addProperty("sex", 1)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<BottomNavigationView>(R.id.bnv).selectedItemId = R.id.tab_mine
        // The fragment is attached only after the tab switch is processed, so the block yields
        // null until a MineFragment is present.
        val mine = api.await { main.supportFragmentManager.fragments.filterIsInstance<MineFragment>().firstOrNull() }!!
        val binding = mine.mBinding!!

        api.await { binding.tvName.text.toString().takeIf { it == "Ann" } }
        assertEquals("Ann", binding.tvName.text.toString())
        assertEquals("ID:${api.user.get("userId").asInt}", binding.tvId.text.toString())
        binding.clHead.performClick()
        idleMain()
        assertEquals(PersonalDataActivity::class.java.name, nextStarted(main))
    }
}
