package com.fentavik.mine.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.fentavik.common.bean.MarksconfigBean
import com.fentavik.common.utils.showMoney
import com.fentavik.mine.R

/** The withdrawal options: amount, the points it costs, and a VIP mark on VIP-only ones. */
class IntegralWithdrawalAdapter(data: MutableList<MarksconfigBean>?) :
    BaseQuickAdapter<MarksconfigBean, BaseViewHolder>(R.layout.item_integral_withdrawal, data) {
    override fun convert(holder: BaseViewHolder, item: MarksconfigBean) {
        holder.setText(R.id.tvMoney, item.amt.toString().showMoney() + "元")
            .setText(R.id.tvIntegral, item.marks.toString().showMoney() + "积分")
            .setGone(R.id.tvVip, item.isVip() != "1")
    }
}
