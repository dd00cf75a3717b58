package com.fentavik.dynamic.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.fentavik.common.bean.SelectPictureBean
import com.fentavik.common.utils.loadImage
import com.fentavik.dynamic.R

/**
 * The pictures of a post being written: imageType 1 the cover, 2 another picture, 3 the add tile.
 * The "change" payload rebinds the cover mark only.
 */
class PublishDynamicPictureAdapter(data: MutableList<SelectPictureBean>?) :
    BaseQuickAdapter<SelectPictureBean, BaseViewHolder>(R.layout.item_publish_dynamic_picture, data) {
    override fun convert(holder: BaseViewHolder, item: SelectPictureBean) {
        val isAdd = item.imageType == 3
        holder.setGone(R.id.tvAddPicture, !isAdd)
            .setGone(R.id.ivCover, isAdd)
            .setGone(R.id.tvDelete, isAdd)
            .setGone(R.id.tvCoverTag, item.imageType != 1)
        if (!isAdd) loadImage(context, holder.getView(R.id.ivCover), item.imagePath)
    }

    override fun convert(holder: BaseViewHolder, item: SelectPictureBean, payloads: List<Any>) {
        holder.setGone(R.id.tvCoverTag, item.imageType != 1)
    }
}
