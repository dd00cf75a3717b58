/*
 * Binds video-chat users into item_video_chat rows: avatar, name, an online dot, and a summary
 * line. The summary joins job, age and height, and for sex 1 it is prefixed by city and cut to two
 * parts. The label is hidden when the summary ends up empty.
 */
package com.fentavik.home.ui.adapter

import android.content.Context
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.fentavik.common.support.Constants
import com.fentavik.common.utils.loadImage
import com.fentavik.home.R
import com.fentavik.home.bean.VideoChatsBeanItemBean

class VideoChatAdapter(val ctx: Context, data: MutableList<VideoChatsBeanItemBean>?) :
    BaseQuickAdapter<VideoChatsBeanItemBean, BaseViewHolder>(R.layout.item_video_chat, data) {
    override fun convert(holder: BaseViewHolder, item: VideoChatsBeanItemBean) {
        loadImage(
            context,
            holder.getView(R.id.ivHeader),
            item.headPortrait,
            R.drawable.ic_head_default
        )
        // Age appears only when Constants.isShowAge() is true and age is positive. Height appears
        // only when positive. For example, jobs "Driver" with age hidden and height 180 give
        // "Driver | 180cm".
        var text = if (item.jobs.isNullOrEmpty()) {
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
        // Unlike the nearby list, the prefix here reads the city field rather than cityName.
        // "Driver | 180cm" has two parts, so it is kept whole: "Shanghai | Driver | 180cm". Longer
        // texts keep only their first two trimmed parts.
        text = if (item.sex == 1 && !item.city.isNullOrEmpty()) {
            "${item.city ?: ""}${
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
        } else {
            text
        }
        // The online dot is hidden when onlineState is 0. No badges or greeting controls are bound
        // in this list.
        holder.setText(R.id.tvName, item.nickName)
            .setText(R.id.tvHomeTown, text)
            .setGone(R.id.tvHomeTown, text.isNullOrEmpty())
            .setGone(R.id.viewOnline, item.onlineState == 0)
    }

}
