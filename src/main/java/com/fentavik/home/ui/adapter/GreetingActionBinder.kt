/*
 * Sets up the shared chat or greeting button on a list row. It unhides the menu views, then picks
 * the icon and label from one flag. HotPushAdapter calls it with item.isSayHi != 0.
 */
package com.fentavik.home.ui.adapter

import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.fentavik.home.R

object GreetingActionBinder {

    /**
     * A true canChat gives the ic_sixin_home icon and the "私信" label, and false gives
     * ic_dashan_home and "打招呼". The label is white in both cases.
     */
    fun bind(holder: BaseViewHolder, canChat: Boolean) {
        holder.setGone(R.id.clMenuParent, false)
            .setGone(R.id.clMenu, false)
            .setGone(R.id.ivMenu, false)
            .setImageResource(
                R.id.ivMenu,
                if (canChat) {
                    R.drawable.ic_sixin_home
                } else {
                    R.drawable.ic_dashan_home
                }
            )
            .setText(R.id.tvMenu, if (canChat) "私信" else "打招呼")
            .setTextColor(R.id.tvMenu, ContextCompat.getColor(holder.itemView.context, R.color.white))
    }
}
