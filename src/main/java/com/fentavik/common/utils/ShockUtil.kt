package com.fentavik.common.utils

import android.content.Context
import android.os.Vibrator
import com.fentavik.common.ModuleApplication

object ShockUtil {
    /** Stops the vibration of a ringing call. */
    @JvmStatic
    fun VibrateCancle() {
        (ModuleApplication.getInstance()?.getSystemService(Context.VIBRATOR_SERVICE) as? Vibrator)?.cancel()
    }
}
