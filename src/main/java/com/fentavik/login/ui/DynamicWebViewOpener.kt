/*
 * Opens the shared web view with a URL and title that are read from mutable refs at tap time, and
 * sets the show-title flag from the operator type.
 */
package com.fentavik.login.ui

import com.alibaba.android.arouter.launcher.ARouter
import kotlin.jvm.internal.Ref

internal class DynamicWebViewOpener(
    private val xieyiUrl: Ref.ObjectRef<String?>,
    private val title: Ref.ObjectRef<String?>,
    private val operatorType: Ref.ObjectRef<String?>,
) : () -> Unit {
    override fun invoke() {
        // An operator type of "3" sends "0" as KEY_WEBVIEW_IS_SHOWTITLE, and any other value,
        // including null, sends "1"; for example, "1" gives "1".
        ARouter.getInstance()
            .build("/common/WebViewActivity")
            .withString("KEY_WEBVIEW_PATH", xieyiUrl.element)
            .withString("KEY_WEBVIEW_TITLE", title.element)
            .withString(
                "KEY_WEBVIEW_IS_SHOWTITLE",
                if (operatorType.element == "3") "0" else "1"
            )
            .navigation()
    }
}
