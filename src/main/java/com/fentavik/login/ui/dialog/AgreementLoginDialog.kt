/*
 * Shows the agreement prompt: four text spans, three of them clickable links to agreements, and
 * two buttons. Agreeing dismisses the dialog and then runs onAgree; disagreeing only dismisses it.
 */
package com.fentavik.login.ui.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.widget.TextView
import com.fentavik.login.R
import com.fentavik.login.ui.CoinRechargeOpener
import com.fentavik.login.ui.DialogPrivacyPolicySpanStyle
import com.fentavik.login.ui.DialogTextColorSpan
import com.fentavik.login.ui.DialogUserAgreementSpanStyle
import me.gujun.android.span.span

/**
 * Asks to accept the agreements before logging in; onAgree runs when the user agrees.
 */
class AgreementLoginDialog(context: Context, private val onAgree: () -> Unit) : Dialog(context) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_agreement_login)
        findViewById<TextView>(R.id.tvContent).apply {
            // LinkMovementMethod is what delivers taps to the spans' click handlers; without it
            // the links are plain text.
            movementMethod = LinkMovementMethod.getInstance()
            text = span {
                span("请阅读并同意", DialogTextColorSpan(context))
                span("《用户服务协议》", DialogUserAgreementSpanStyle(context))
                span("《用户隐私政策》", DialogPrivacyPolicySpanStyle(context))
                // This span is styled inline rather than by a shared style: the main_end colour,
                // with CoinRechargeOpener handling taps.
                span("《金币充值协议》") {
                    textColor = context.getColor(R.color.main_end)
                    onClick = CoinRechargeOpener
                }
            }
        }
        findViewById<TextView>(R.id.tvAgree).setOnClickListener {
            // The dialog closes before onAgree runs, so whatever onAgree opens is not covered by
            // it.
            dismiss()
            onAgree()
        }
        findViewById<TextView>(R.id.tvDisagree).setOnClickListener { dismiss() }
    }
}
