/*
 * Shows the withdrawal confirmation, with two rows that choose the payee channel: Alipay (2) or
 * bank card (3). The accounts are first read from myInfo. render rewrites both row labels from
 * payChannel and the stored accounts. A row click, a saved account and updated accounts all call
 * it afterwards. The edit link maps the channel to the payment account page's numbering and passes
 * the current account. The apply button dismisses the dialog, then hands payChannel to onApply.
 */
package com.fentavik.mine.ui.dialog

import android.content.Context
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.fentavik.common.call.CallSecureDialog
import com.fentavik.common.support.myInfo
import com.fentavik.common.widget.dialog.DialogViews

/**
 * The withdrawal confirmation: the agreement text, the payee channel (2 = Alipay, 3 = bank card)
 * with its account and an edit link, and the apply button.
 */
class IntegralWithdrawalDialog(
    context: Context,
    content: String?,
    private val onApply: (payChannel: Int) -> Unit,
    private val onEditAccount: (paymentType: Int, currentAccount: String) -> Unit,
) : CallSecureDialog(context, com.fentavik.common.R.style.CommonDialog) {
    private val views = DialogViews(context)
    /**
     * Starts on Alipay; the row clicks set only 2 or 3.
     */
    private var payChannel = 2
    private var alipay = myInfo.alipay
    private var bankCardNo = myInfo.bankCardNo
    private val alipayRow = views.text("", 14f)
    private val bankRow = views.text("", 14f)

    init {
        alipayRow.setOnClickListener { payChannel = 2; render() }
        bankRow.setOnClickListener { payChannel = 3; render() }
        val edit = views.text("修改收款账户", 13f, "#3F7FBF").apply {
            // PaymentAccountActivity's type: 1 = Alipay, 2 = bank card.
            setOnClickListener { onEditAccount(if (payChannel == 2) 1 else 2, if (payChannel == 2) alipay else bankCardNo) }
        }
        setContentView(views.card().apply {
            addView(views.text("积分提现", 17f, "#222222", bold = true))
            addView(views.text(content.orEmpty(), 13f, "#666666"))
            addView(alipayRow)
            addView(bankRow)
            addView(edit)
            // The dialog is dismissed before onApply runs, so the callback works on an already
            // closed dialog.
            addView(views.buttonRow(views.button("取消", false) { dismiss() }, views.button("提现", true) { dismiss(); onApply(payChannel) }))
        }, ViewGroup.LayoutParams(views.px(300), ViewGroup.LayoutParams.WRAP_CONTENT))
        render()
    }

    private fun render() {
        fun label(row: TextView, name: String, account: String, channel: Int) {
            // For example, with payChannel 3 the bank row reads "● 银行卡：" plus the card number, or
            // 未填写 when the number is blank.
            row.text = (if (payChannel == channel) "● " else "○ ") + name + "：" + account.ifBlank { "未填写" }
        }
        label(alipayRow, "支付宝", alipay, 2)
        label(bankRow, "银行卡", bankCardNo, 3)
    }

    /** A saved account selects its channel. */
    fun onPaymentAccountSaved(payChannel: Int) {
        this.payChannel = payChannel
        render()
    }

    fun updatePaymentAccounts(alipay: String?, bankCardNo: String?) {
        this.alipay = alipay.orEmpty()
        this.bankCardNo = bankCardNo.orEmpty()
        render()
    }
}
