/*
 * Builds a web screen in code: a vertical column holds an optional 48 dp white title bar and a
 * WebView that fills the rest, and the column is added to the root view the caller passes in. The
 * constructor lays out the views and then configures the WebView, so content can be loaded right
 * after construction. The two activities here send back presses to goBack and call destroy in
 * onDestroy.
 */
package com.fentavik.common.ui.web

import android.annotation.SuppressLint
import android.app.Activity
import android.graphics.Color
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

/**
 * The title bar ("返回" and the title) over a WebView, built into the page's root view. A tap on
 * "返回" goes back in the page's history, and leaves the page at its start.
 */
internal class WebPage(private val activity: Activity, root: ViewGroup, title: String?, showTitle: Boolean) {
    val webView = WebView(activity)
    val titleView = TextView(activity)

    init {
        // Density converts dp to pixels: at density 3.0 the 16 dp padding becomes 48 px and the
        // bar becomes 144 px high.
        val dp = activity.resources.displayMetrics.density
        val bar = FrameLayout(activity).apply {
            setBackgroundColor(Color.WHITE)
            addView(TextView(activity).apply {
                text = "返回"
                setTextColor(Color.parseColor("#333333"))
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
                setPadding((16 * dp).toInt(), 0, (16 * dp).toInt(), 0)
                gravity = Gravity.CENTER_VERTICAL
                setOnClickListener { goBack() }
            }, FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT))
            addView(titleView.apply {
                text = title.orEmpty()
                setTextColor(Color.parseColor("#222222"))
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 17f)
                maxLines = 1
            }, FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        }
        val column = LinearLayout(activity).apply {
            orientation = LinearLayout.VERTICAL
            if (showTitle) addView(bar, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (48 * dp).toInt()))
            // A height of 0 with weight 1 makes the WebView take the height left after the bar, or
            // the whole column when the bar is left out.
            addView(webView, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
        }
        root.addView(column, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        configure()
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun configure() {
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        // A plain WebViewClient keeps link taps loading inside this WebView rather than handing
        // them to another app.
        webView.webViewClient = WebViewClient()
        webView.webChromeClient = object : WebChromeClient() {
            override fun onReceivedTitle(view: WebView?, title: String?) {
                // A page without a given title shows its own.
                if (titleView.text.isNullOrEmpty()) titleView.text = title.orEmpty()
            }
        }
    }

    fun goBack() {
        if (webView.canGoBack()) webView.goBack() else activity.finish()
    }

    fun destroy() {
        (webView.parent as? ViewGroup)?.removeView(webView)
        webView.destroy()
    }
}
