/*
 * Builds a 300 dp wide tip card showing the prize amount from the sign-in result, with a single
 * button that dismisses the dialog and then runs onOk.
 */
package com.fentavik.common.widget.dialog

import android.content.Context
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import com.fentavik.common.R
import com.fentavik.common.bean.SignInBean
import com.fentavik.common.call.CallSecureDialog
import com.fentavik.common.databinding.DialogSignPrizeBinding

/** The reward of a sign-in; [onOk] runs when it is closed with "开心收下". */
class SignPrizeDialog(context: Context, prize: SignInBean, private val onOk: () -> Unit) :
    CallSecureDialog(context, R.style.CommonDialog) {
    init {
        val views = DialogViews(context)
        val binding = DataBindingUtil.inflate<DialogSignPrizeBinding>(layoutInflater, R.layout.dialog_sign_prize, null, false)
        // prize.prize goes into the text as it is, with no money formatting.
        setContentView(
            views.tip(binding.root, "签到成功", "恭喜获得${prize.prize}金币",
                views.button("开心收下", true) { dismiss(); onOk() }),
            ViewGroup.LayoutParams(views.px(300), ViewGroup.LayoutParams.WRAP_CONTENT)
        )
    }
}
