package com.fentavik.common.network

import android.content.Intent
import com.alibaba.android.arouter.launcher.ARouter
import com.fentavik.common.support.logInfo
import com.fentavik.common.support.loginInfo
import com.fentavik.common.utils.SpUtils
import com.fentavik.common.utils.ToastUtil

/**
 * Business errors that end the session: the server answers CODE_LOGIN_EXPIRED for a token it no
 * longer accepts, and the IM session can end too. The stored login is cleared and the login page
 * opens, but only while the account that made the request is still the logged-in one.
 */
object BusinessResponseErrorHandler {
    const val CODE_LOGIN_EXPIRED = 401

    /** True when the answer was consumed here and must not reach the page. */
    fun handle(code: Int, msg: String?, selfUserId: Int, loginToken: String): Boolean {
        if (code != CODE_LOGIN_EXPIRED) return false
        handleInvalidImSession(msg?.takeIf { it.isNotBlank() } ?: "登录状态已失效，请重新登录", selfUserId, loginToken)
        return true
    }

    fun handleInvalidImSession(message: String, userId: Int, token: String) {
        val current = loginInfo
        // An answer for an account that already left must not log out the current one.
        if (current.userId != userId || current.token != token) return
        SpUtils.put("loginInfo", "")
        logInfo = null
        ToastUtil.show(message)
        ARouter.getInstance().build("/login/LoginHomeActivity")
            .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            .navigation()
    }
}
