/*
 * Binds user search results into item_search_result_user rows. Each row gets an avatar, a name
 * whose colour follows the membership level, a real-person badge, and a one-line job/age/height
 * summary that is hidden when empty. It also shows an activity count formatted with showMoney and
 * an online dot. Whether age appears depends on Constants.isShowAge().
 */
package com.fentavik.home.ui.adapter

import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.fentavik.common.bean.UserBean
import com.fentavik.common.support.Constants
import com.fentavik.common.utils.loadImage
import com.fentavik.common.utils.showMoney
import com.fentavik.home.R

class SearchResultUserAdapter(data: MutableList<UserBean>?) :
    BaseQuickAdapter<UserBean, BaseViewHolder>(R.layout.item_search_result_user, data) {

    override fun convert(holder: BaseViewHolder, item: UserBean) {
        loadImage(
            context,
            holder.getView(R.id.ivHeader),
            item.headPortrait,
            R.drawable.ic_head_default
        )
        holder.setText(R.id.tvName, item.nickName)
        holder.setGone(R.id.ivRealPeople, item.isReal != 1)
        // The parts are joined with " | ", skipping any that are missing. For example, jobs
        // "Teacher", age 25 with age display on, and height 170 give "Teacher | 25岁 | 170cm". No
        // jobs, age display off and height 0 give "", which hides tvHomeTown below.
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
        // The online dot is hidden when isOnLine is 0. A positive lvMember shows the VIP badge and
        // switches the name to color_EF1F64 instead of color_2A3034.
        holder.setText(R.id.tvHomeTown, text)
            .setGone(R.id.tvHomeTown, text.isNullOrEmpty())
            .setText(R.id.tvIntroduction, item.remark)
            .setText(R.id.tvHot, item.activeNum.toString().showMoney())
            .setGone(R.id.viewOnline, item.isOnLine == 0)
            .setGone(R.id.ivVip, item.lvMember <= 0)
            .setTextColor(
                R.id.tvName,
                ContextCompat.getColor(
                    context,
                    if (item.lvMember <= 0) R.color.color_2A3034 else R.color.color_EF1F64
                )
            )
    }
}
