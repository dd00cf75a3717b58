/*
 * Lists gifts, each with an icon, a name and a count shown as x plus myGiftNum, so a count of 3
 * becomes "x3".
 */
package com.fentavik.home.ui.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.fentavik.common.utils.loadImage
import com.fentavik.home.R
import com.fentavik.home.bean.MyGiveGiftRespBean

class PeopleGiftAdapter(datas: MutableList<MyGiveGiftRespBean>?) :
    BaseQuickAdapter<MyGiveGiftRespBean, BaseViewHolder>(R.layout.item_personal_gift, datas) {

    override fun convert(holder: BaseViewHolder, item: MyGiveGiftRespBean) {
        loadImage(context, holder.getView<ImageView>(R.id.ivHead), item.iconUrl)

        // setGone hides ivBg when myGiftNum is above 0, so the background shows only for counts of
        // 0 or less.
        holder.setText(R.id.tvName, item.name)
            .setText(R.id.tvNumber, "x${item.myGiftNum}")
            .setGone(R.id.ivBg, item.myGiftNum > 0)
    }
}
