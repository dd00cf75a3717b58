package com.fentavik.common.utils

import android.net.Uri
import com.fentavik.common.bean.LoginInfoBean
import com.fentavik.common.network.config.NetWorkConstants

/** The page of a web banner, opened as the logged-in user. */
object BannerWebUrl {
    /**
     * [jumpLink] with the user's userId added as a query parameter, and the token too when the link
     * has the API host's scheme and host; null when the link is not an http(s) address.
     */
    fun build(jumpLink: String, info: LoginInfoBean): String? {
        val uri = runCatching { Uri.parse(jumpLink.trim()) }.getOrNull() ?: return null
        if (uri.scheme != "http" && uri.scheme != "https" || uri.host.isNullOrBlank()) return null
        val own = Uri.parse(NetWorkConstants.HTTP_HOST)
        return uri.buildUpon()
            .appendQueryParameter("userId", info.userId.toString())
            .apply { if (uri.scheme == own.scheme && uri.authority == own.authority) appendQueryParameter("token", info.token) }
            .build().toString()
    }
}
