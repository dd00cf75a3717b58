/*
 * Binds nearby or rising-star users into item_up_and_coming_star rows. convert builds a
 * job/age/height summary and, for sex 1, puts the city name in front. It then sets name, badges,
 * online dot and name colour, and hands the greeting control to GreetingActionBinder. The payload
 * overload simply reruns the full bind.
 */
package com.fentavik.home.ui.adapter

import android.content.Context
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.fentavik.common.support.Constants
import com.fentavik.common.utils.loadImage
import com.fentavik.home.R
import com.fentavik.home.bean.PeopleNearbyItemBean

class UpAndComingStarAdapter(val ctx: Context, data: MutableList<PeopleNearbyItemBean>?) :
    BaseQuickAdapter<PeopleNearbyItemBean, BaseViewHolder>(R.layout.item_up_and_coming_star, data) {
    override fun convert(holder: BaseViewHolder, item: PeopleNearbyItemBean) {
        loadImage(
            context,
            holder.getView(R.id.ivHeader),
            item.headPortrait,
            R.drawable.ic_head_default
        )
        // Parts are joined with " | " and missing parts are skipped. With age display off, no jobs
        // and height 0, the result is "", which hides both hometown views below.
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
        // The city prefix applies only when sex is 1 and cityName is present, and at most two "|"
        // parts follow it. For example, "Teacher | 25岁 | 170cm" becomes "Wuhan | Teacher | 25岁". A
        // single part, "170cm", becomes "Wuhan | 170cm". For other users the text is kept
        // unchanged.
        text = if (item.sex == 1 && !item.cityName.isNullOrEmpty()) {
            "${item.cityName ?: ""}${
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
        // tvCompanionTag is always hidden and clMenuParent is always shown in this list. A
        // positive lvMember shows the VIP badge and turns the name color_EF1F64 instead of
        // cucc_white.
        holder.setText(R.id.tvName, item.nickName)
            .setGone(
                R.id.ivRealPeople,
                item.isReal != 1 || item.sex == 1//男的都实人不显示
            )
            .setText(R.id.tvHomeTown, text)
            .setGone(R.id.tvHomeTown, text.isNullOrEmpty())
            .setGone(R.id.lay_tvHomeTown, text.isNullOrEmpty())
            .setGone(R.id.tvCompanionTag,true)
            .setGone(R.id.clMenuParent,false)
            .setText(R.id.tvIntroduction, item.remark)
            .setGone(R.id.viewOnline, item.isOnLine == 0)
            .setGone(R.id.ivVip, item.lvMember <= 0)
            .setTextColor(
                R.id.tvName,
                ContextCompat.getColor(
                    context,
                    if (item.lvMember <= 0) R.color.cucc_white else R.color.color_EF1F64
                )
            )
        // Passes true when isSayHi is any non-zero value.
        GreetingActionBinder.bind(holder,item.isSayHi!=0)

    }


    /**
     * Payloads are ignored: a partial refresh redraws the whole row, images included, through the
     * full convert.
     */
    override fun convert(
        holder: BaseViewHolder,
        item: PeopleNearbyItemBean,
        payloads: List<Any>
    ) {
        convert(holder, item)
    }

}
