/*
 * A bottom sheet that checks the free-edition policy and then sets the window's secure flag before
 * it shows.
 */
package com.fentavik.common.call

import android.content.Context
import com.fentavik.common.support.FreePackageFeaturePolicy
import com.google.android.material.bottomsheet.BottomSheetDialog

/** A bottom sheet with the rules of [CallSecureDialog]. */
open class CallSecureBottomSheetDialog(context: Context, theme: Int) : BottomSheetDialog(context, theme) {
    override fun show() {
        if (FreePackageFeaturePolicy.isDisabledDialog(javaClass.name)) return
        // This runs before super.show(), so the window follows the call state from its first
        // frame.
        window?.let { CallSecureWindowController.applyIfNeeded(it) }
        super.show()
    }
}
