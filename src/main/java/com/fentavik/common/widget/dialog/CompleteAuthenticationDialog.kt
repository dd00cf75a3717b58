/*
 * Builds a fixed-width tip card offering the two authentication steps and reports the tapped
 * button as an integer code.
 */
package com.fentavik.common.widget.dialog

import android.content.Context
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import com.fentavik.common.R
import com.fentavik.common.call.CallSecureDialog
import com.fentavik.common.databinding.DialogCompleteAuthenticationBinding

/** Asks to complete the authentications: "真人认证" answers 1, "实名认证" answers 2. */
class CompleteAuthenticationDialog(context: Context, private val onClick: (Int) -> Unit) :
    CallSecureDialog(context, R.style.CommonDialog) {
    init {
        val views = DialogViews(context)
        val binding = DataBindingUtil.inflate<DialogCompleteAuthenticationBinding>(layoutInflater, R.layout.dialog_complete_authentication, null, false)
        // The content is 300 dp wide and as tall as the card needs.
        setContentView(
            views.tip(binding.root, "完成认证", "完成真人认证和实名认证后即可继续",
                views.button("真人认证", true) { answer(1) }, views.button("实名认证", false) { answer(2) }),
            ViewGroup.LayoutParams(views.px(300), ViewGroup.LayoutParams.WRAP_CONTENT)
        )
    }

    private fun answer(choice: Int) {
        // Closes the dialog first and then calls back, so the caller sees it already dismissed.
        dismiss()
        onClick(choice)
    }
}
