/*
 * Opens the user privacy policy page in the shared web view route; DialogPrivacyPolicySpanStyle
 * attaches it as its click action.
 */
package com.fentavik.login.ui

import com.alibaba.android.arouter.launcher.ARouter
import com.fentavik.common.network.config.NetWorkConstants
import com.fentavik.common.support.Constants

internal object DialogPrivacyPolicyOpener : () -> Unit {
    override fun invoke() {
        // The id query parameter is the privacy agreement code, appended to the host and path
        // exactly as it stands.
        ARouter.getInstance()
            .build("/common/WebViewActivity")
            .withString(
                "KEY_WEBVIEW_PATH",
                NetWorkConstants.HTTP_HOST + "share/common.html?id=" + Constants.agreementCodeYHYS
            )
            .withString("KEY_WEBVIEW_TITLE", "《用户隐私政策》")
            .navigation()
    }
}
