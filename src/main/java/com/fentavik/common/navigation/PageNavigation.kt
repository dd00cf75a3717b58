package com.fentavik.common.navigation

import android.app.Activity
import android.content.Context
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.callback.NavCallback
import com.alibaba.android.arouter.launcher.ARouter
import com.fentavik.common.network.config.NetWorkConstants
import com.fentavik.common.utils.ActivityPageManager

object PageNavigation {
    /**
     * Opens the postcard's page from [activity]. Once it has arrived, the pages open before it
     * close ([clearPrevious]) or only the source does ([finishSource]); a page that can't be
     * found closes nothing.
     */
    fun navigate(
        activity: Activity,
        postcard: Postcard,
        finishSource: Boolean,
        clearPrevious: Boolean,
        withoutTransition: Boolean,
        onArrived: (() -> Unit)?
    ) {
        if (activity.isFinishing) return
        if (withoutTransition) postcard.withTransition(0, 0)
        postcard.navigation(activity, object : NavCallback() {
            override fun onArrival(postcard: Postcard?) {
                when {
                    clearPrevious -> ActivityPageManager.getInstance().finishAll()
                    finishSource -> activity.finish()
                }
                if (withoutTransition) activity.overridePendingTransition(0, 0)
                onArrived?.invoke()
            }
        })
    }

    /** Opens the agreement page of [code] ("share/common.html?id=CODE") in the web page screen. */
    fun jumpToWebprivacy(context: Context, code: String, title: String) {
        ARouter.getInstance().build("/common/WebViewActivity")
            .withString("KEY_WEBVIEW_PATH", NetWorkConstants.HTTP_HOST + "share/common.html?id=" + code)
            .withString("KEY_WEBVIEW_TITLE", title)
            .navigation(context)
    }
}

/**
 * Opens the page and closes [activity] once it has arrived. [preserveCall] tells that the page
 * hands its call on to the new one (its finish() keeps the call); it closes all the same. A null
 * activity (a detached fragment) opens nothing.
 */
@Suppress("UNUSED_PARAMETER")
fun Postcard.navigateReplacing(activity: Activity?, preserveCall: Boolean = false, onArrived: (() -> Unit)? = null) {
    activity ?: return
    PageNavigation.navigate(activity, this, true, false, false, onArrived)
}
