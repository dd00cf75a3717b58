/*
 * Shows HTML text carried in the intent, rather than a web address, in a WebPage that always has
 * the title bar; back presses walk the page history first.
 */
package com.fentavik.common.ui.web

import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import com.alibaba.android.arouter.facade.annotation.Route
import com.fentavik.common.R
import com.fentavik.common.base.BaseActivity
import com.fentavik.common.databinding.ActivityWebviewContentBinding

/**
 * Shows an HTML text (an agreement's content) given in KEY_WEBVIEW_PATH under the title
 * KEY_WEBVIEW_TITLE.
 */
@Route(path = "/common/WebViewContentActivity")
class WebViewContentActivity : BaseActivity<ActivityWebviewContentBinding>() {
    private lateinit var page: WebPage

    override fun getLayoutId() = R.layout.activity_webview_content

    override fun init() {
        page = WebPage(this, mBinding!!.root as ViewGroup, intent.getStringExtra("KEY_WEBVIEW_TITLE"), true)
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() = page.goBack()
        })
        // The extra is loaded as markup with no base URL, and a missing extra shows an empty page.
        page.webView.loadDataWithBaseURL(null, intent.getStringExtra("KEY_WEBVIEW_PATH").orEmpty(), "text/html", "utf-8", null)
    }

    override fun onDestroy() {
        // Skips destroy when init never set page.
        if (::page.isInitialized) page.destroy()
        super.onDestroy()
    }
}
