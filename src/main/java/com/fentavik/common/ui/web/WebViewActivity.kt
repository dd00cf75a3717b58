/*
 * Opens a web address from the intent in a WebPage. Anything but an http, https or file address
 * gets a toast and closes the screen at once, and back presses go to the page's history first.
 */
package com.fentavik.common.ui.web

import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import com.alibaba.android.arouter.facade.annotation.Route
import com.fentavik.common.R
import com.fentavik.common.base.BaseActivity
import com.fentavik.common.databinding.ActivityWebviewBinding
import com.fentavik.common.utils.ToastUtil

/**
 * Shows the web page KEY_WEBVIEW_PATH under the title KEY_WEBVIEW_TITLE; KEY_WEBVIEW_IS_SHOWTITLE
 * "0" leaves the title bar out.
 */
@Route(path = "/common/WebViewActivity")
class WebViewActivity : BaseActivity<ActivityWebviewBinding>() {
    private lateinit var page: WebPage

    override fun getLayoutId() = R.layout.activity_webview

    override fun init() {
        val url = intent.getStringExtra("KEY_WEBVIEW_PATH").orEmpty()
        // A missing address fails this check too, since orEmpty turns null into an empty string.
        if (!url.startsWith("http://") && !url.startsWith("https://") && !url.startsWith("file:")) {
            ToastUtil.show("页面链接无效")
            finish()
            return
        }
        page = WebPage(
            this,
            mBinding!!.root as ViewGroup,
            intent.getStringExtra("KEY_WEBVIEW_TITLE"),
            intent.getStringExtra("KEY_WEBVIEW_IS_SHOWTITLE") != "0"
        )
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() = page.goBack()
        })
        page.webView.loadUrl(url)
    }

    override fun onDestroy() {
        // page is unset when init returned early on a bad address, so the check keeps onDestroy
        // from reading an uninitialized lateinit.
        if (::page.isInitialized) page.destroy()
        super.onDestroy()
    }
}
