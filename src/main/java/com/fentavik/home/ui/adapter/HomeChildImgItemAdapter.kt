/*
 * Binds a plain list of image URL strings, one per row. Each URL is loaded into the row's img_info
 * view, with the ic_head_default drawable passed to loadImage.
 */
package com.fentavik.home.ui.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.fentavik.common.support.loginInfo
import com.fentavik.common.utils.loadImage
import com.fentavik.home.R

class HomeChildImgItemAdapter(data: MutableList<String>) :
    BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_home_imginfo, data) {

    private val lvMember = loginInfo.lvMember
    override fun convert(holder: BaseViewHolder, item: String) {
        loadImage(context, holder.getView<ImageView>(R.id.img_info),
            item, R.drawable.ic_head_default)
    }

}
