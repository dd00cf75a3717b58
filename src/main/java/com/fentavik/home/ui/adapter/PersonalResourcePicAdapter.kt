package com.fentavik.home.ui.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.fentavik.common.utils.loadImage
import com.fentavik.home.R
import com.fentavik.home.bean.PersonalBannerBean

/** The thumbnail row under a profile's banner; the selected thumbnail is framed. */
class PersonalResourcePicAdapter(data: MutableList<PersonalBannerBean>?) :
    BaseQuickAdapter<PersonalBannerBean, BaseViewHolder>(R.layout.item_personal_resource_pic, data) {

    override fun convert(holder: BaseViewHolder, item: PersonalBannerBean) {
        loadImage(context, holder.getView<ImageView>(R.id.ivCover), item.url, R.drawable.ic_head_default)
        convert(holder, item, listOf("select"))
    }

    /** The "select" payload rebinds only the frame. */
    override fun convert(holder: BaseViewHolder, item: PersonalBannerBean, payloads: List<Any>) {
        holder.getView<android.view.View>(R.id.clItem).isSelected = item.select
    }
}
