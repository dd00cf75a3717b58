/*
 * Binds album tiles. The add tile shows only its add-picture frame, and any other tile shows its
 * cover image and delete button.
 */
package com.fentavik.mine.ui.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.fentavik.common.bean.SelectPictureBean
import com.fentavik.common.utils.loadImage
import com.fentavik.mine.R

/** The album tiles: imageType 0 = a local photo, 2 = an uploaded one, 3 = the "add" tile. */
class PersonalDateSelectPictureAdapter : BaseQuickAdapter<SelectPictureBean, BaseViewHolder>(R.layout.item_personal_data_picture) {
    override fun convert(holder: BaseViewHolder, item: SelectPictureBean) {
        val add = item.imageType == 3
        // Each visibility is set both ways on every bind, so a recycled holder never keeps the
        // previous tile's state.
        holder.setGone(R.id.clAddPicture, !add)
            .setGone(R.id.ivCover, add)
            .setGone(R.id.tvDelete, add)
        if (!add) loadImage(context, holder.getView<ImageView>(R.id.ivCover), item.imagePath)
    }
}
