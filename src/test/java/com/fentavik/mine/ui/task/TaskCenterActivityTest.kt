/*
 * Builds TaskCenterActivity with the server and Koin rules in place and checks only that the page
 * is already finishing once setup returns.
 */
package com.fentavik.mine.ui.task

import com.fentavik.common.ModuleApplication
import com.fentavik.common.network.ApiServerRule
import com.fentavik.mine.ui.MineKoinRule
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
class TaskCenterActivityTest {
    private val api = ApiServerRule()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(api).around(MineKoinRule())

    @Test
    fun theTaskCentreIsOffInThisPackageAndClosesAtOnce() {
        assertTrue(Robolectric.buildActivity(TaskCenterActivity::class.java).setup().get().isFinishing)
    }
}
