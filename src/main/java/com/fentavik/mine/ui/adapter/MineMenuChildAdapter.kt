/*
 * Binds each child menu entry into item_mine_menu_child by setting the ivCover image from the
 * entry's icon resource and the tvName text from its name.
 */
package com.fentavik.mine.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.fentavik.mine.R
import com.fentavik.mine.bean.MineChildMenuChildBean

class MineMenuChildAdapter(data:MutableList<MineChildMenuChildBean>?) : BaseQuickAdapter<MineChildMenuChildBean, BaseViewHolder>(R.layout.item_mine_menu_child,data) {
    override fun convert(holder: BaseViewHolder, item: MineChildMenuChildBean) {
        holder
            .setImageResource(R.id.ivCover,item.icon)
            .setText(R.id.tvName,item.name)
    }
}
