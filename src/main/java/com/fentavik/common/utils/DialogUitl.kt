/*
 * Shows plain tip dialogs with the shared alert builder.
 */
package com.fentavik.common.utils

import android.app.Activity
import android.content.Context
import com.fentavik.common.call.CallSecurePlatformAlertDialogBuilder

object DialogUitl {
    /** A tip with one "确定" button. */
    @JvmStatic
    fun showSimpleTipDialog(context: Context, content: String) {
        // A closing page gets no dialog, while a context that isn't an activity always goes on to
        // the builder.
        if (context is Activity && context.isFinishing) return
        CallSecurePlatformAlertDialogBuilder(context)
            .setMessage(content)
            .setPositiveButton("确定", null)
            .create()
            .show()
    }
}
