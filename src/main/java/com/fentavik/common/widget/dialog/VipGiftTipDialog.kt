/*
 * Builds the members-only gift notice from a data-bound layout that DialogViews.tip wraps with its
 * title, message and one button. The content is views.px(300) wide and as tall as it needs.
 */
package com.fentavik.common.widget.dialog

import android.content.Context
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import com.fentavik.common.R
import com.fentavik.common.call.CallSecureDialog
import com.fentavik.common.databinding.DialogVipGiftTipBinding

/** Tells that a gift is for members only; [onOk] runs when it is closed with "知道了". */
class VipGiftTipDialog(context: Context, private val onOk: () -> Unit) : CallSecureDialog(context, R.style.CommonDialog) {
    init {
        val views = DialogViews(context)
        val binding = DataBindingUtil.inflate<DialogVipGiftTipBinding>(layoutInflater, R.layout.dialog_vip_gift_tip, null, false)
        // The button first dismisses the dialog and then calls onOk, so onOk always runs after the
        // dialog has closed.
        setContentView(
            views.tip(binding.root, "会员专属", "该礼物为会员专属礼物，开通会员后即可赠送",
                views.button("知道了", true) { dismiss(); onOk() }),
            ViewGroup.LayoutParams(views.px(300), ViewGroup.LayoutParams.WRAP_CONTENT)
        )
    }
}
