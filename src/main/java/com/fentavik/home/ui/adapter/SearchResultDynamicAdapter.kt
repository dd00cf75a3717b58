/*
 * Binds dynamic-post search results into item_recommend rows. The full convert loads the cover and
 * avatar and builds a hometown label. It also shows or hides the play, like and delete controls by
 * comparing the post with the shared loginInfo of the logged-in user. The payload overload is the
 * partial-refresh path: after a like changes, it redraws only the like count and heart icon.
 */
package com.fentavik.home.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.fentavik.common.bean.DynamicItemBean
import com.fentavik.common.support.Constants
import com.fentavik.common.support.loginInfo
import com.fentavik.common.utils.loadImage
import com.fentavik.home.R

class SearchResultDynamicAdapter(data: MutableList<DynamicItemBean>?) :
    BaseQuickAdapter<DynamicItemBean, BaseViewHolder>(R.layout.item_recommend, data) {
    override fun convert(holder: BaseViewHolder, item: DynamicItemBean) {
        loadImage(
            context,
            holder.getView(R.id.ivCover),
            item.coverUrl,
            R.drawable.ic_dynamic_default
        )
        // The play icon is shown only for posts whose type is 3. The hometown label is hidden
        // whenever the post's province differs from the logged-in user's, so it appears only for
        // posts from the same province.
        holder.setGone(R.id.ivPlay, item.type != 3)
            .setGone(R.id.tvHomeTown, loginInfo.province != item.province)
            .setText(
                R.id.tvHomeTown,
                if (item.area.isNullOrEmpty()) {
                    // With no area, the label is the level-1 province name plus an optional
                    // level-2 city name. With an area, it is city (level 2) plus area (level 3),
                    // and it is empty when the city is missing. Each code goes through
                    // String.toInt, which throws NumberFormatException on non-numeric text.
                    if (item.province.isNullOrEmpty()) {
                        ""
                    } else {
                        "故乡:${
                            Constants.getCityNameForCode(
                                item.province.toInt(),
                                1
                            )
                        }${if (item.city.isNullOrEmpty()) "" else Constants.getCityNameForCode(item.city.toInt(), 2)}"
                    }
                } else {
                    if (item.city.isNullOrEmpty()) {
                        ""
                    } else {
                        "故乡:${Constants.getCityNameForCode(item.city.toInt(), 2)}${
                            Constants.getCityNameForCode(
                                item.area.toInt(),
                                3
                            )
                        }"
                    }
                }
            )
            .setText(R.id.tvIntroduction, item.content)
        loadImage(
            context,
            holder.getView(R.id.ivHeader),
            item.headPortrait,
            R.drawable.ic_head_default
        )
        // Own posts hide the like block and show the delete icon; everyone else's posts are the
        // reverse. An isFabulous of 1 picks the selected heart, and any other value picks the
        // unselected one.
        holder.setText(R.id.tvName, item.nickName)
            .setText(R.id.tvLove, item.fabulousNum.toString())
            .setGone(R.id.llLove, loginInfo.userId == item.userId)
            .setGone(R.id.ivDelete, loginInfo.userId != item.userId)
            .setImageResource(
                R.id.ivLove,
                if (item.isFabulous == 1) R.drawable.ic_recommend_love_sel else R.drawable.ic_recommend_love_nor
            )
    }

    /**
     * Only the like count and icon are rewritten here, so the cover, avatar and texts bound
     * earlier stay as they are during a payload refresh.
     */
    override fun convert(holder: BaseViewHolder, item: DynamicItemBean, payloads: List<Any>) {
        super.convert(holder, item, payloads)
        holder.setText(R.id.tvLove, item.fabulousNum.toString())
            .setImageResource(
                R.id.ivLove,
                if (item.isFabulous == 1) R.drawable.ic_recommend_love_sel else R.drawable.ic_recommend_love_nor
            )
    }
}
