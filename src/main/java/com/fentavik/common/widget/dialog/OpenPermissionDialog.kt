/*
 * Builds a permission prompt card in code around the caller's explanation text and reports the
 * tapped button as 1 or 2 after dismissing.
 */
package com.fentavik.common.widget.dialog

import android.content.Context
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import com.fentavik.common.R
import com.fentavik.common.call.CallSecureDialog
import com.fentavik.common.databinding.DialogOpenPermissionBinding

/** Asks to grant a refused permission in the settings: "取消" answers 1, "去设置" answers 2. */
class OpenPermissionDialog(context: Context, text: String, private val onSelectClickListener: (Int) -> Unit) :
    CallSecureDialog(context, R.style.CommonDialog) {
    init {
        val views = DialogViews(context)
        val binding = DataBindingUtil.inflate<DialogOpenPermissionBinding>(layoutInflater, R.layout.dialog_open_permission, null, false)
        (binding.root as ViewGroup).addView(views.card().apply {
            addView(views.text("权限申请", 17f, "#222222", bold = true))
            addView(views.text(text, 14f, "#666666"))
            addView(views.buttonRow(views.button("取消", false) { answer(1) }, views.button("去设置", true) { answer(2) }))
        }, views.matchWidth())
        // The content view is 300 dp wide and wraps its height.
        setContentView(binding.root, ViewGroup.LayoutParams(views.px(300), ViewGroup.LayoutParams.WRAP_CONTENT))
    }

    private fun answer(choice: Int) {
        // Dismissal comes before the callback, so the listener runs with the dialog already
        // closing.
        dismiss()
        onSelectClickListener(choice)
    }
}
