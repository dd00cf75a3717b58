package com.fentavik.common.call

import android.app.Activity
import android.view.Window
import android.view.WindowManager

/**
 * While a call is going on, the app's windows are secure: no screenshots or screen recording of
 * the call or of anything shown over it.
 */
object CallSecureWindowController {
    @JvmStatic
    fun applyIfNeeded(activity: Activity) {
        activity.window?.let { applyIfNeeded(it) }
    }

    @JvmStatic
    fun applyIfNeeded(window: Window) {
        if (CallRuntimeState.snapshot().active) {
            window.addFlags(WindowManager.LayoutParams.FLAG_SECURE)
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
        }
    }
}
