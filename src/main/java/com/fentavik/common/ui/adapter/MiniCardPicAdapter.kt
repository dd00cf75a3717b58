/*
 * Binds a list of picture address strings to item_mini_card_pic rows, one picture per row.
 */
package com.fentavik.common.ui.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.fentavik.common.R
import com.fentavik.common.utils.loadImage

/** The pictures of a mini profile card. */
class MiniCardPicAdapter(data: MutableList<String>?) :
    BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_mini_card_pic, data) {
    override fun convert(holder: BaseViewHolder, item: String) {
        // The row's string goes unchanged to loadImage, together with the adapter's context and
        // the row's ivPic view.
        loadImage(context, holder.getView<ImageView>(R.id.ivPic), item)
    }
}
