/*
 * Builds rows for a list of people, each with an avatar, name, one summary line, status icons and
 * the greeting button. convert builds the summary from city, job, age and height, writes all views
 * in one chain, and hands the button to GreetingActionBinder. The payload overload ignores
 * payloads and repeats a full bind.
 */
package com.fentavik.home.ui.adapter

import android.content.Context
import android.widget.ImageView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.fentavik.common.support.Constants
import com.fentavik.common.utils.loadImage
import com.fentavik.home.R
import com.fentavik.home.bean.PeopleNearbyItemBean

class HotPushAdapter(val ctx: Context, data: MutableList<PeopleNearbyItemBean>?) :
    BaseQuickAdapter<PeopleNearbyItemBean, BaseViewHolder>(R.layout.item_hot_push, data) {

    override fun convert(holder: BaseViewHolder, item: PeopleNearbyItemBean) {
        loadImage(context, holder.getView<ImageView>(R.id.ivHeader),
            item.headPortrait, R.drawable.ic_head_default)
        // City only shows for items with sex == 1, and every other item gets an empty city.
        val cityName = if (item.sex == 1) {
            item.cityName ?: ""
        } else {
            ""
        }

        // Age appears only when Constants.isShowAge() allows it and the age is positive. Height
        // likewise needs a positive value, so 0 drops that part.
        val age = if (Constants.isShowAge() && item.age > 0) {
            "${item.age}岁"
        } else {
            ""
        }

        val height = if (item.height > 0) {
            "${item.height}cm"
        } else {
            ""
        }

        // 有职业时以职业开头，其余各项都以 " | " 接在后面
        val msgContent = if (item.jobs.isNullOrEmpty()) {
            if (age.isEmpty() && height.isEmpty()) {
                ""
            } else if (age.isEmpty()) {
                height
            } else if (height.isEmpty()) {
                age
            } else {
                "$age | $height"
            }
        } else {
            item.jobs + (if (age.isEmpty()) "" else " | $age") + (if (height.isEmpty()) "" else " | $height")
        }

        // With a city, at most two more parts follow it. For example, job "Teacher", age 25 and
        // height 170 give "Teacher | 25岁 | 170cm", which splits into three. The result is then
        // "<city> | Teacher | 25岁", and the height is dropped. With fewer than three parts, the
        // whole msgContent is appended after the city.
        val s = if (cityName.isNotEmpty()) {
            if (msgContent.isNotEmpty()) {
                val split = msgContent.split("|")
                if (split.isNotEmpty()) {
                    if (split.size < 3 && split.isNotEmpty()) {
                        "$cityName | $msgContent"
                    } else {
                        val sb = StringBuilder()
                        for (it in split.take(2)) {
                            sb.append(" | ${it.trim()}")
                        }

                        "$cityName$sb"
                    }
                } else {
                    cityName
                }
            } else {
                cityName
            }
        } else {
            msgContent
        }
        // The real-person badge shows only for isReal == 1 with sex other than 1. The online dot
        // hides when isOnLine == 0, and the VIP icon and accent name colour need lvMember > 0. The
        // hometown text and its container hide together when s is empty.
        holder.setText(R.id.tvName, item.nickName)
            .setGone(R.id.ivRealPeople, item.isReal != 1 || item.sex == 1)
            .setText(R.id.tvHomeTown, s)
            .setGone(R.id.tvHomeTown, s.isEmpty())
            .setGone(R.id.lay_tvHomeTown, s.isEmpty())
            .setGone(R.id.tvCompanionTag, true)
            .setGone(R.id.clMenuParent, false)
            .setText(R.id.tvIntroduction, item.remark)
            .setGone(R.id.viewOnline, item.isOnLine == 0)
            .setGone(R.id.ivVip, item.lvMember <= 0)
            .setTextColor(R.id.tvName, ContextCompat.getColor(context,
                if (item.lvMember > 0) {
                    R.color.brand_accent_ink
                } else {
                    R.color.brand_ink
                }))

        GreetingActionBinder.bind(holder, item.isSayHi != 0)
    }

    override fun convert(holder: BaseViewHolder, item: PeopleNearbyItemBean, payloads: List<Any>) {
        convert(holder, item)
    }
}
