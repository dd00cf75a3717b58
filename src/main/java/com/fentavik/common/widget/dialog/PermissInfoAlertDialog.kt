/*
 * Shows the caller's text under a fixed heading on a card pinned to the top of the screen. The
 * card spans the full width, leaves the page undimmed and cannot be cancelled by the user.
 */
package com.fentavik.common.widget.dialog

import android.content.Context
import android.view.Gravity
import android.view.ViewGroup
import android.view.WindowManager
import androidx.databinding.DataBindingUtil
import com.fentavik.common.R
import com.fentavik.common.call.CallSecureDialog
import com.fentavik.common.databinding.DialogTopPermissionAlertdialogBinding

/** The note at the top of the screen telling why the permissions being asked for are needed. */
class PermissInfoAlertDialog(context: Context, text: String) : CallSecureDialog(context, R.style.CommonDialog) {
    init {
        val views = DialogViews(context)
        val binding = DataBindingUtil.inflate<DialogTopPermissionAlertdialogBinding>(layoutInflater, R.layout.dialog_top_permission_alertdialog, null, false)
        (binding.root as ViewGroup).addView(views.card().apply {
            // Start gravity overrides the centring that DialogViews.text applies, so the heading
            // and the explanation align to the start.
            addView(views.text("权限使用说明", 16f, "#222222", bold = true).apply { gravity = Gravity.START })
            addView(views.text(text, 13f, "#666666").apply { gravity = Gravity.START })
        }, views.matchWidth())
        setContentView(binding.root)
        // Back presses and outside taps cannot close it; the code that shows it must call dismiss.
        setCancelable(false)
        window?.apply {
            setGravity(Gravity.TOP)
            setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
            clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        }
    }
}
