/*
 * Shows a confirmation dialog for exchanging integral points for gold. The gold amount comes from
 * the bean's originalPrice and the point cost from its price, both formatted with showMoney. Views
 * are built in init, so the content exists as soon as the dialog is constructed, before it is
 * shown. Confirm runs listener and then dismisses, while close only dismisses.
 */
package com.fentavik.mine.ui.dialog

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import com.fentavik.common.bean.GoldSetMealItemBean
import com.fentavik.common.call.CallSecureDialog
import com.fentavik.common.utils.showMoney
import com.fentavik.common.utils.singleclick.onSingleClick
import com.fentavik.mine.R
import com.fentavik.mine.databinding.DialogIntegralExchangeBeanBinding

class IntegralExchangeBeanDialog(
    context: Context,
    private val goldSetMealItemBean: GoldSetMealItemBean,
    val listener: () -> (Unit),
) : CallSecureDialog(context, R.style.StDialog) {

    /**
     * The binding is null until initViews runs from init.
     */
    private var mBinding: DialogIntegralExchangeBeanBinding? = null

    private fun initViews() {
        mBinding = DataBindingUtil.inflate(
            LayoutInflater.from(context),
            R.layout.dialog_integral_exchange_bean,
            null,
            false
        )
        setContentView(mBinding!!.root)
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        mBinding?.run {
            window?.setGravity(Gravity.CENTER)
            setCancelable(true)
            setCanceledOnTouchOutside(true)

            // The gold label reads originalPrice and the cost label reads price. Both are
            // converted with toString before formatting.
            tvBean.text = "金币*" + goldSetMealItemBean.originalPrice.toString().showMoney()
            tvIntegral.text = "消耗*" + goldSetMealItemBean.price.toString().showMoney() + "积分"
            ivClose.onSingleClick {
                dismiss()
            }
            tvSure.onSingleClick {
                // Unlike the gender picker, this dialog calls listener before dismissing.
                listener()
                dismiss()
            }
        }
    }

    init {
        initViews()
    }
}
