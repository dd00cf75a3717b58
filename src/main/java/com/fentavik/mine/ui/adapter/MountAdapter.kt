/*
 * Binds mount items with a cover image, a name, a level badge and a use label. A payload refresh
 * updates only the label and skips reloading the image.
 */
package com.fentavik.mine.ui.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.fentavik.common.utils.loadImage
import com.fentavik.mine.R
import com.fentavik.mine.bean.MountItemBean

class MountAdapter(data:MutableList<MountItemBean>?) : BaseQuickAdapter<MountItemBean,BaseViewHolder>(R.layout.item_mount,data) {
    override fun convert(holder: BaseViewHolder, item: MountItemBean) {
        loadImage(context, holder.getView<ImageView>(R.id.ivCover), item.imageURL)
        holder
            .setText(R.id.tvName,item.name)
            .setGone(R.id.ivLevel,item.lvNumber==0)
            .setImageResource(R.id.ivLevel,R.drawable.ic_vip)
            .setText(R.id.tvUse,if (item.isUse==1) "使用中" else "使用")
    }

    override fun convert(holder: BaseViewHolder, item: MountItemBean, payloads: List<Any>) {
        super.convert(holder, item, payloads)
        holder.setText(R.id.tvUse,if (item.isUse==1) "使用中" else "使用")
    }
}
