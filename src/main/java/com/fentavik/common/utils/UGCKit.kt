package com.fentavik.common.utils

import android.content.Context

/**
 * Set-up of the short-video kit (recording and editing of video posts). The video SDK's licence
 * can't be had here, so set-up keeps only the app context that the kit works in.
 */
object UGCKit {
    @JvmStatic
    var appContext: Context? = null
        private set

    @JvmStatic
    fun init(context: Context) {
        appContext = context.applicationContext
    }
}
