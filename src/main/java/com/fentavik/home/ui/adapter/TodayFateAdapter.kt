/*
 * Binds today's-fate candidates into item_todayfate_person rows, setting the nickname text and
 * loading the avatar with a default head image.
 */
package com.fentavik.home.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.fentavik.common.bean.TodayFatePersonBean
import com.fentavik.common.support.loginInfo
import com.fentavik.common.utils.loadImage
import com.fentavik.home.R

class TodayFateAdapter(data: MutableList<TodayFatePersonBean>?) :
    BaseQuickAdapter<TodayFatePersonBean, BaseViewHolder>(R.layout.item_todayfate_person, data) {

    /**
     * Copied from loginInfo once in init, so a later change to the logged-in user's level does not
     * reach an adapter that already exists.
     */
    private var lvMember = 0

    override fun convert(holder: BaseViewHolder, item: TodayFatePersonBean) {
        holder.setText(R.id.tv_name_itemtf, item.nickName)
        loadImage(
            context,
            holder.getView(R.id.img_itemtf),
            item.headPortrait,
            R.drawable.ic_head_default
        )
    }

    init {
        this.lvMember = loginInfo.lvMember
    }
}
