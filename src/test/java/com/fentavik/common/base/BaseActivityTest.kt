/*
 * Robolectric tests of BaseActivity's launch path. HookPage records each init hook as it runs, so
 * the tests can check the hook order, that finishing inside a hook stops the later hooks, that
 * LotteryActivity finishes at creation, and that teen mode sends the page to the teen settings
 * route instead. Pages are opened through open, which keeps their controllers so teardown can
 * destroy them. Teardown also resets the teen flag, which lives in Constants and is shared across
 * tests.
 */
package com.fentavik.common.base

import android.app.Activity
import androidx.databinding.ViewDataBinding
import com.fentavik.common.ModuleApplication
import com.fentavik.common.R
import com.fentavik.common.navigation.RouteRegistry
import com.fentavik.common.support.Constants
import com.fentavik.common.utils.ActivityPageManager
import com.fentavik.mine.ui.task.LotteryActivity
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = ModuleApplication::class)
class BaseActivityTest {
    /**
     * Open so that ClosingPage can override one hook. Each override only appends its own name, so
     * the hooks list ends up as the exact order in which BaseActivity called them.
     */
    open class HookPage : BaseActivity<ViewDataBinding?>() {
        val hooks = mutableListOf<String>()
        override fun getLayoutId() = R.layout.layout_loading_view
        override fun init() { hooks += "init" }
        override fun initView() { hooks += "initView" }
        override fun initListener() { hooks += "initListener" }
        override fun initData() { hooks += "initData" }
        override fun initViewModel() { hooks += "initViewModel" }
    }

    /** Finishes itself in initView, as a page does when its arguments are missing. */
    class ClosingPage : HookPage() {
        override fun initView() { super.initView(); finish() }
    }

    class TeenSettingsPage : Activity()

    /** ARouter keeps the first test's application; each test has its own. */
    @Before
    fun routerOnThisApplication() {
        Class.forName("com.alibaba.android.arouter.launcher._ARouter").getDeclaredField("mContext")
            .apply { isAccessible = true }.set(null, RuntimeEnvironment.getApplication())
    }

    /**
     * Holds the controller of every page opened through open, so teardown can take each one
     * through pause, stop and destroy.
     */
    private val opened = mutableListOf<ActivityController<*>>()

    private fun <T : Activity> open(page: Class<T>): T =
        Robolectric.buildActivity(page).also { opened += it }.setup().get()

    @After
    fun teenOffAndPagesClosed() {
        opened.forEach { it.pause().stop().destroy() }
        // Teen mode is a static flag, so it is switched off here; otherwise a test that turned it
        // on would redirect pages in the tests that run after it.
        Constants.isTeenOn = false
    }

    @Test
    fun aPageOpensAndRunsItsInitHooksInOrder() {
        val page = open(HookPage::class.java)
        assertEquals(listOf("init", "initView", "initListener", "initData", "initViewModel"), page.hooks)
        assertFalse(page.isFinishing)
        // After setup, the page manager reports the page just opened as its current activity.
        assertEquals(page, ActivityPageManager.getInstance().currentActivity)
    }

    @Test
    fun aHookThatFinishesThePageSkipsTheRest() {
        val page = open(ClosingPage::class.java)
        assertEquals(listOf("init", "initView"), page.hooks)
        assertTrue(page.isFinishing)
    }

    @Test
    fun aDisabledPageFinishesBeforeItsHooks() {
        // Only create runs here, not setup. The test expects the page to be finishing already with
        // nothing in its hooks list, so not even init ran.
        val page = Robolectric.buildActivity(LotteryActivity::class.java).create().get()
        assertTrue(page.isFinishing)
        assertEquals(emptyList<String>(), page.hooks)
    }

    @Test
    fun teenModeSendsAPageToTheTeenSettings() {
        RouteRegistry.register("/mine/TeensSettingActivity", TeenSettingsPage::class.java)
        Constants.isTeenOn = true
        val page = open(HookPage::class.java)
        assertTrue(page.isFinishing)
        // The redirect is read from the application's shadow, which records the activities started
        // from it.
        val started = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(TeenSettingsPage::class.java.name, started.component?.className)
    }
}
