package com.fentavik.common.utils

import android.util.Log

/** Debug log lines, printed only in debug builds. */
object LgU {
    @JvmStatic
    fun d(tag: String, msg: String) {
        if (com.fentavik.common.BuildConfig.DEBUG) Log.d(tag, msg)
    }
}
