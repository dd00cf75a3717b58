package com.fentavik.common.widget.dialog

import android.content.Context
import android.graphics.Color
import android.widget.LinearLayout
import com.fentavik.common.R
import com.fentavik.common.bean.GiftBean
import com.fentavik.common.call.CallSecureBottomSheetDialog
import com.fentavik.common.utils.showMoney

/**
 * The gift sheet of a call or chat: the balance, the gifts of the tab loaded through [onTab], and
 * 赠送 / 充值 / 邀请送礼 / 会员礼物. The chosen gift goes to [onSend] with a count of one.
 */
class GiftBottomEqualDialog(
    context: Context,
    balance: String,
    isGroup: Boolean,
    onTab: (Int) -> Unit,
    private val onSend: (GiftBean, Int) -> Unit,
    onRecharge: () -> Unit,
    onClose: () -> Unit,
    onInvite: () -> Unit,
    onVip: () -> Unit,
) : CallSecureBottomSheetDialog(context, R.style.CommonBottomSheetDialog) {
    private val views = DialogViews(context)
    private val balanceView = views.text("", 14f, "#666666")
    private val gifts = GiftRows(context, views) { dismiss(); onSend(it, 1) }

    init {
        val card = views.card(topRounded = true)
        card.addView(views.text(if (isGroup) "群礼物" else "礼物", 17f, "#222222", bold = true))
        card.addView(balanceView)
        card.addView(gifts.list)
        card.addView(views.buttonRow(
            views.button("充值", false) { dismiss(); onRecharge() },
            views.button("邀请送礼", false) { dismiss(); onInvite() },
            views.button("会员礼物", false) { onVip() },
        ))
        setContentView(card)
        setOnDismissListener { onClose() }
        setBalance(balance)
        onTab(1)
    }

    fun setGiftList(list: List<GiftBean>?) = gifts.show(list)

    /** The balance shown, in gold. */
    var balance: String = balance
        @JvmName("updateBalance") set(value) {
            field = value
            balanceView.text = "金币余额：${value.showMoney()}"
        }

    fun setBalance(value: String?) {
        balance = value ?: "0"
    }
}

/** The rows of a gift list; tapping one hands it on. */
internal class GiftRows(context: Context, private val views: DialogViews, private val onPick: (GiftBean) -> Unit) {
    val list = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }

    fun show(gifts: List<GiftBean>?) {
        list.removeAllViews()
        gifts.orEmpty().forEach { gift ->
            val row = views.text("${gift.name}  ${gift.goldCount.toString().showMoney()}金币", 15f)
            row.setBackgroundColor(Color.parseColor("#F6F6F6"))
            row.setOnClickListener { onPick(gift) }
            list.addView(row, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, views.px(44)).apply { topMargin = views.px(4) })
        }
    }
}
