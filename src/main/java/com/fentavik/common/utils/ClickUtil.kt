package com.fentavik.common.utils

import android.os.SystemClock

object ClickUtil {
    private const val MIN_INTERVAL = 500L
    private var lastClick = 0L

    /** False for a click that comes within 500 ms of the last accepted one. */
    @JvmStatic
    fun canClick(): Boolean {
        val now = SystemClock.elapsedRealtime()
        if (lastClick != 0L && now - lastClick < MIN_INTERVAL) return false
        lastClick = now
        return true
    }
}
