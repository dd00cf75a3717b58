/*
 * Builds a configurable confirm dialog. The title and content views start empty and are filled by
 * the chainable setters, which only change view text and so can run before or after show.
 */
package com.fentavik.common.widget.dialog

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import com.fentavik.common.R
import com.fentavik.common.call.CallSecureDialog
import com.fentavik.common.databinding.DialogPulicBinding

/** A question with "取消" (answers 1) and "确定" (answers 2). */
class PublicDialog(context: Context, private val onClick: (Int) -> Unit) :
    CallSecureDialog(context, R.style.CommonDialog) {
    private val views = DialogViews(context)
    private val title = views.text("", 17f, "#222222", bold = true)
    private val content = views.text("", 14f, "#666666")
    /**
     * Held as a field so setCancelVisibility can hide it; GONE lets the confirm button take the
     * whole row through its weight.
     */
    private val cancel = views.button("取消", false) { answer(1) }

    init {
        val binding = DataBindingUtil.inflate<DialogPulicBinding>(layoutInflater, R.layout.dialog_pulic, null, false)
        (binding.root as ViewGroup).addView(views.card().apply {
            addView(title)
            addView(content)
            addView(views.buttonRow(cancel, views.button("确定", true) { answer(2) }))
        }, views.matchWidth())
        setContentView(binding.root, ViewGroup.LayoutParams(views.px(300), ViewGroup.LayoutParams.WRAP_CONTENT))
    }

    private fun answer(mode: Int) {
        // Dismisses before reporting 1 or 2 to onClick.
        dismiss()
        onClick(mode)
    }

    /**
     * Returns the same dialog, so setters can be chained before show.
     */
    fun setTitle(text: String): PublicDialog = apply { title.text = text }

    fun setContent(text: String): PublicDialog = apply { content.text = text }

    fun setCancelVisibility(visible: Boolean): PublicDialog = apply { cancel.visibility = if (visible) View.VISIBLE else View.GONE }
}
