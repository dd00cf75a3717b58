package com.fentavik.common.call

import android.app.AlertDialog
import android.content.Context

/** A platform alert dialog that is secure while a call is going on. */
class CallSecurePlatformAlertDialogBuilder(context: Context) : AlertDialog.Builder(context) {
    override fun create(): AlertDialog = super.create().also { dialog ->
        dialog.window?.let { CallSecureWindowController.applyIfNeeded(it) }
    }
}
