/*
 * Binds child menu rows into item_mine_menu_child_other with an icon, a name, optional content
 * text, a red dot and a right arrow. Holders are recycled, so the first bind of a content view
 * caches its original drawables and text colours in view tags. Every later bind restores them
 * before the data-column, hideArrow and colour rules decide what to change.
 */
package com.fentavik.mine.ui.adapter

import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.fentavik.mine.R
import com.fentavik.mine.bean.MineChildMenuChildBean

class MineMenuChildOtherAdapter(data:MutableList<MineChildMenuChildBean>?) : BaseQuickAdapter<MineChildMenuChildBean, BaseViewHolder>(R.layout.item_mine_menu_child_other, data) {
    /**
     * Rows whose name equals this title keep their content visible and never show the dot.
     */
    val strAnalyzesisTitle: String= "数据栏目"

    override fun convert(holder: BaseViewHolder, item: MineChildMenuChildBean) {
        holder
            .setImageResource(R.id.ivCover, item.icon)
            .setText(R.id.tvName, item.name)
            .setGone(R.id.vDot,item.content.isNullOrEmpty() || item.name==strAnalyzesisTitle)    //内容为空或为数据栏目时隐藏红点
            .setGone(R.id.tvContent,item.content.isNullOrEmpty())
            .setText(R.id.tvContent, item.content)
            .setGone(R.id.view_line,true)

        val tvContent = holder.getView<TextView>(R.id.tvContent)
        // The first bind stores the original drawables under the tag key R.id.tvContent, so a
        // later bind can undo a clear made for a previous row.
        @Suppress("UNCHECKED_CAST")
        val defaultDrawables = (tvContent.getTag(R.id.tvContent) as? Array<Drawable?>)
            ?: tvContent.compoundDrawables.also { tvContent.setTag(R.id.tvContent, it) }
        tvContent.setCompoundDrawables(defaultDrawables[0], defaultDrawables[1], defaultDrawables[2], defaultDrawables[3])
        // Text colours are cached the same way, under the tag key R.id.ivRight.
        val defaultTextColors = (tvContent.getTag(R.id.ivRight) as? ColorStateList)
            ?: tvContent.textColors.also { tvContent.setTag(R.id.ivRight, it) }
        //数据栏目常驻显示内容
        if (item.name==strAnalyzesisTitle) {
            tvContent.visibility = View.VISIBLE
            tvContent.text = item.content
            // 清掉 TextView 上的 drawable
            tvContent.setCompoundDrawables(null, null, null, null)
        }

        // ✅ 关键：控制是否隐藏向右的 icon
        holder.setVisible(R.id.ivRight, !item.hideArrow)
        // ✅ 隐藏向右的 icon 后，把右侧间距抹掉
        (tvContent.layoutParams as? ViewGroup.MarginLayoutParams)?.let { lp ->
            lp.marginEnd = if (item.hideArrow) 0 else (tvContent.resources.displayMetrics.density * 8).toInt()
            // Reassigning layoutParams applies the new margin. The 8dp gap becomes 8 × density
            // pixels, e.g. 24 px at density 3.
            tvContent.layoutParams = lp
        }

        // ✅ 隐藏 icon 的同时，隐藏红点并直接显示内容
        if (item.hideArrow) {
            // This overrides the earlier dot and content visibility, so a hideArrow row shows its
            // content view even when content is null or empty.
            holder.setGone(R.id.vDot, true)
            tvContent.visibility = View.VISIBLE
            tvContent.text = item.content
            tvContent.setCompoundDrawables(null, null, null, null)
        }

        // ✅ 自定义内容文字颜色
        if (item.contentColor != 0) {
            // Zero means no custom colour, and the layout's text colour is used.
            tvContent.setTextColor(item.contentColor)
        } else {
            // Restoring the cached colours stops a recycled holder from keeping the custom colour
            // of the row it showed before.
            tvContent.setTextColor(defaultTextColors)
        }
    }
}
