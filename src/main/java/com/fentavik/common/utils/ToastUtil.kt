/*
 * Shows toasts from any thread using the application context, posting to the main looper when
 * called off it.
 */
package com.fentavik.common.utils

import android.os.Handler
import android.os.Looper
import android.widget.Toast
import com.fentavik.common.ModuleApplication

object ToastUtil {
    private val main = Handler(Looper.getMainLooper())

    /** Shows a short toast on the main thread; blank text shows nothing. */
    @JvmStatic
    fun show(text: String?) {
        if (text.isNullOrBlank()) return
        // Without an application instance no toast is shown.
        val app = ModuleApplication.getInstance() ?: return
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(app, text, Toast.LENGTH_SHORT).show()
        } else {
            main.post { Toast.makeText(app, text, Toast.LENGTH_SHORT).show() }
        }
    }
}
