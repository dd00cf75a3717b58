package com.fentavik.common.ui.adapter

import android.view.View
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.fentavik.common.R
import com.fentavik.common.utils.loadImage

/** The pictures of a post; for a video post (type 3) the one cover with a play mark. */
class DynamicPicAdapter(images: List<String>, private val type: Int) :
    BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_dynamic_pic, images.toMutableList()) {
    override fun convert(holder: BaseViewHolder, item: String) {
        loadImage(context, holder.getView<ImageView>(R.id.ivPic), item)
        holder.getView<View>(R.id.ivPlay).visibility = if (type == 3) View.VISIBLE else View.GONE
    }
}
