/*
 * Binds speed-dating participants, taken as SpeedDatingUsersItemData, into
 * item_speeddating_manlist rows. Each row shows the name, avatar and a room-type icon.
 * getHomeTownInfo builds a summary line: a job/age/height text, prefixed by the city name when one
 * exists and cut to at most two parts after the city.
 */
package com.fentavik.home.ui.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.fentavik.common.support.Constants
import com.fentavik.common.utils.loadImage
import com.fentavik.home.R
import com.signalR.SpeedDatingUsersItemData

class SpeedDatingManListAdapter(data: MutableList<SpeedDatingUsersItemData>) :
    BaseQuickAdapter<SpeedDatingUsersItemData, BaseViewHolder>(
        R.layout.item_speeddating_manlist,
        data
    ) {
    override fun convert(holder: BaseViewHolder, item: SpeedDatingUsersItemData) {
        holder.setText(R.id.tvName, item.nickname)
        loadImage(
            context,
            holder.getView(R.id.ivHeader),
            item.headportrait,
            R.drawable.ic_head_default
        )
        val title = getHomeTownInfo(item)
        holder.setText(R.id.tvHomeTown, title)
        // The icon depends on a string comparison: roomtype "2" picks ic_icon_shipphone, and any
        // other value, null included, picks ic_icon_sp_yspin.
        holder.getView<ImageView>(R.id.img_tag_itemsm)
            .setImageResource(if (item.roomtype == "2") R.drawable.ic_icon_shipphone else R.drawable.ic_icon_sp_yspin)
    }

    /**
     * First builds the job/age/height text the same way as the other list adapters, with age gated
     * by Constants.isShowAge(). It returns that text unchanged when cityName is empty; otherwise
     * it puts cityName in front.
     */
    private fun getHomeTownInfo(item: SpeedDatingUsersItemData): String {
        val text =
            if (item.jobs.isNullOrEmpty()) {
                if (Constants.isShowAge() && item.age > 0) {
                    "${item.age}岁${if (item.height > 0) " | ${item.height}cm" else ""}"
                } else {
                    "${if (item.height > 0) "${item.height}cm" else ""}"
                }
            } else {
                "${item.jobs}${
                    if (Constants.isShowAge() && item.age > 0) {
                        " | ${item.age}岁${if (item.height > 0) " | ${item.height}cm" else ""}"
                    } else {
                        "${if (item.height > 0) " | ${item.height}cm" else ""}"
                    }
                }"
            }
        // The text is split on "|", so a pipe inside jobs also counts as a separator. For example,
        // "Teacher | 25岁" has two parts and is appended whole, giving "Beijing | Teacher | 25岁".
        // "Teacher | 25岁 | 170cm" has three parts, so only the first two are kept, trimmed, giving
        // "Beijing | Teacher | 25岁" and dropping the height.
        return if (item?.cityName.isNullOrEmpty()) text else "${item.cityName}${
            if (text.isNullOrEmpty()) {
                ""
            } else {
                val split = text!!.split("|")
                if (split.isEmpty()) {
                    ""
                } else {
                    if (split.size < 3 && split.size > 0) {
                        " | $text"
                    } else {
                        val sb = java.lang.StringBuilder()
                        split.forEachIndexed { index, s ->
                            if (index < 2) {
                                sb.append(" | " + s.trim())
                            }
                        }
                        sb.toString()
                    }
                }
            }
        }"
    }
}
