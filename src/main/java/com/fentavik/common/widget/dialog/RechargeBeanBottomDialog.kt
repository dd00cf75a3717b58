/*
 * Builds a recharge sheet in code with one row per package and two payment-way rows. Row taps
 * change the shared state selected and payType, and refresh redraws the rows as outlined frames.
 * The pay button reads both values at tap time, so the first package and way 1 apply until the
 * user taps another.
 */
package com.fentavik.common.widget.dialog

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import com.fentavik.common.R
import com.fentavik.common.bean.GoldSetMealItemBean
import com.fentavik.common.call.CallSecureBottomSheetDialog
import com.fentavik.common.databinding.DialogRechargeBeanBottomBinding
import com.fentavik.common.utils.showMoney

/**
 * The gold packages to buy, the way to pay (1 WeChat Pay, 2 Alipay) and the current balance.
 * "立即支付" hands the chosen package and way on; [onClose] runs when the sheet closes.
 */
class RechargeBeanBottomDialog(
    context: Context,
    private val list: List<GoldSetMealItemBean>,
    private val onPay: (GoldSetMealItemBean, Int) -> Unit,
    onClose: () -> Unit
) : CallSecureBottomSheetDialog(context, R.style.CommonBottomSheetDialog) {
    private val views = DialogViews(context)
    private val balanceView = views.text("", 14f, "#666666")
    private val packageViews = ArrayList<TextView>()
    private val payViews = ArrayList<TextView>()
    /**
     * Index into list; starts at 0, the first package.
     */
    private var selected = 0
    /**
     * Either 1 or 2, matching the labels built below.
     */
    private var payType = 1

    /** The balance shown, in gold. */
    var balance: String = "0"
        @JvmName("updateBalance") set(value) {
            field = value
            balanceView.text = "当前余额：${value.showMoney()}金币"
        }

    init {
        val binding = DataBindingUtil.inflate<DialogRechargeBeanBottomBinding>(layoutInflater, R.layout.dialog_recharge_bean_bottom, null, false)
        val card = views.card(topRounded = true)
        card.addView(views.text("金币充值", 17f, "#222222", bold = true))
        card.addView(balanceView)
        list.forEachIndexed { index, item ->
            val row = views.text("${item.originalPrice.toString().showMoney()}金币    ¥${item.price.toString().showMoney()}", 15f)
            row.setOnClickListener { selected = index; refresh() }
            packageViews += row
            card.addView(row, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, views.px(48)).apply { topMargin = views.px(6) })
        }
        val ways = LinearLayout(context).apply { orientation = LinearLayout.HORIZONTAL }
        listOf(1 to "微信支付", 2 to "支付宝").forEach { (type, label) ->
            val way = views.text(label, 14f)
            way.setOnClickListener { payType = type; refresh() }
            payViews += way
            // Weight 1 at width 0 splits the row evenly between the two ways.
            ways.addView(way, LinearLayout.LayoutParams(0, views.px(40), 1f))
        }
        card.addView(ways)
        card.addView(views.buttonRow(views.button("立即支付", true) {
            // An empty list has nothing at index 0, so the tap does nothing and the sheet stays
            // open.
            val item = list.getOrNull(selected) ?: return@button
            dismiss()
            onPay(item, payType)
        }))
        (binding.root as ViewGroup).addView(card, views.matchWidth())
        setContentView(binding.root)
        setOnDismissListener { onClose() }
        // Assigning through the setter writes the first balance text; the property's initializer
        // alone does not run the setter.
        balance = "0"
        refresh()
    }

    fun setBalance(value: String?) {
        balance = value ?: "0"
    }

    private fun refresh() {
        packageViews.forEachIndexed { i, v -> v.background = frame(i == selected) }
        // Pay views are in type order, so view i stands for type i + 1; for example, payType 2
        // frames the second view.
        payViews.forEachIndexed { i, v -> v.background = frame(i + 1 == payType) }
    }

    /**
     * Chosen rows get a different stroke colour from the rest; both strokes are 1 dp wide with 8
     * dp corners.
     */
    private fun frame(chosen: Boolean) = GradientDrawable().apply {
        cornerRadius = views.px(8).toFloat()
        setStroke(views.px(1), Color.parseColor(if (chosen) "#FF5A7E" else "#DDDDDD"))
    }
}
