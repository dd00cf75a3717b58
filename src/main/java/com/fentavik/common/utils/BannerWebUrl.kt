package com.fentavik.common.utils

import android.net.Uri
import com.fentavik.common.bean.LoginInfoBean

/** The page of a web banner, opened as the logged-in user. */
object BannerWebUrl {
    /**
     * [jumpLink] with the user's userId and token added as query parameters; null when the link is
     * not an http(s) address.
     */
    fun build(jumpLink: String, info: LoginInfoBean): String? {
        val uri = runCatching { Uri.parse(jumpLink.trim()) }.getOrNull() ?: return null
        if (uri.scheme != "http" && uri.scheme != "https" || uri.host.isNullOrBlank()) return null
        return uri.buildUpon()
            .appendQueryParameter("userId", info.userId.toString())
            .appendQueryParameter("token", info.token)
            .build().toString()
    }
}
