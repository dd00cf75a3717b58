package com.fentavik.common.ui.web

import android.view.ViewGroup
import android.webkit.WebView
import com.fentavik.common.ModuleApplication
import com.fentavik.common.navigation.PageNavigation
import com.fentavik.common.support.Constants
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = ModuleApplication::class)
class WebViewActivityTest {
    /** ARouter keeps the first test's application; each test has its own. */
    @Before
    fun routerOnThisApplication() {
        Class.forName("com.alibaba.android.arouter.launcher._ARouter").getDeclaredField("mContext")
            .apply { isAccessible = true }.set(null, RuntimeEnvironment.getApplication())
    }

    private fun ViewGroup.findWebView(): WebView? = (0 until childCount).asSequence().map { getChildAt(it) }
        .firstNotNullOfOrNull { it as? WebView ?: (it as? ViewGroup)?.findWebView() }

    @Test
    fun anAgreementLinkOpensItsPageInTheWebScreen() {
        val app = RuntimeEnvironment.getApplication()
        PageNavigation.jumpToWebprivacy(app, Constants.agreementCodeYHYS, "用户隐私政策")
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(WebViewActivity::class.java.name, intent.component?.className)
        val controller = Robolectric.buildActivity(WebViewActivity::class.java, intent).setup()
        val url = shadowOf(controller.get().findViewById<ViewGroup>(android.R.id.content).findWebView()).lastLoadedUrl
        assertTrue(url, url.endsWith("share/common.html?id=" + Constants.agreementCodeYHYS))
        controller.pause().stop().destroy()
    }

    @Test
    fun aPageWithoutAValidLinkCloses() {
        val controller = Robolectric.buildActivity(WebViewActivity::class.java).setup()
        assertTrue(controller.get().isFinishing)
        controller.pause().stop().destroy()
    }
}
