/*
 * Navigates to the shared web view that shows the user service agreement;
 * DialogUserAgreementSpanStyle uses it as its click action.
 */
package com.fentavik.login.ui

import com.alibaba.android.arouter.launcher.ARouter
import com.fentavik.common.network.config.NetWorkConstants
import com.fentavik.common.support.Constants

internal object DialogUserAgreementOpener : () -> Unit {
    override fun invoke() {
        // The path is built on each call, so it uses the HTTP_HOST and agreement code values
        // current at that moment.
        ARouter.getInstance()
            .build("/common/WebViewActivity")
            .withString("KEY_WEBVIEW_TITLE", "《用户服务协议》")
            .withString(
                "KEY_WEBVIEW_PATH",
                NetWorkConstants.HTTP_HOST + "share/common.html?id=" + Constants.agreementCodeYHFW
            )
            .navigation()
    }
}
