package com.fentavik.common.call

import android.app.Dialog
import android.content.Context
import com.fentavik.common.support.FreePackageFeaturePolicy

/**
 * Base of the app's dialogs: secure while a call is going on, and never shown when the free
 * edition disables it.
 */
open class CallSecureDialog(context: Context, themeResId: Int) : Dialog(context, themeResId) {
    override fun show() {
        if (FreePackageFeaturePolicy.isDisabledDialog(javaClass.name)) return
        window?.let { CallSecureWindowController.applyIfNeeded(it) }
        super.show()
    }
}
