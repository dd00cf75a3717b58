/*
 * Opens the user service agreement page in the shared web view route; UserAgreementSpanStyle sets
 * it as its click action.
 */
package com.fentavik.login.ui

import com.alibaba.android.arouter.launcher.ARouter
import com.fentavik.common.network.config.NetWorkConstants
import com.fentavik.common.support.Constants

internal object UserAgreementOpener : () -> Unit {
    override fun invoke() {
        // The title is fixed, and the path joins HTTP_HOST, share/common.html?id= and the service
        // agreement code.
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
