/*
 * Renders the mine menu as a list of sections, and each bean picks one of three layouts: a titled
 * section of plain child items, a section of child rows with content and arrows, or an image
 * banner. Child sections build a fresh child adapter on every bind. They forward the clicked
 * entry's menuChildType to the childItemChickListener given by the caller. The payload bind
 * repeats the full bind, so a partial refresh redraws a section the same way.
 */
package com.fentavik.mine.ui.adapter

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.fentavik.common.ui.adapter.BannerImageAdapter
import com.fentavik.common.utils.LgU
import com.fentavik.common.utils.singleclick.determineTriggerSingleClick
import com.fentavik.mine.R
import com.fentavik.mine.bean.MineMenuParentBean
import com.youth.banner.Banner
import com.youth.banner.indicator.CircleIndicator

/**
 * mCtx is used only to build the banner adapter and its indicator. childItemChickListener receives
 * menuChildType values and nothing else.
 */
class MineMenuParentAdapter(
    data:MutableList<MineMenuParentBean>?,
    val mCtx:Context,
    val childItemChickListener:(type:Int)->Unit) : BaseMultiItemQuickAdapter<MineMenuParentBean, BaseViewHolder>(data) {
    /**
     * These view types must match the itemType each bean reports: 1 for the titled section, 2 for
     * the content-row section and 3 for the banner.
     */
    init {
        addItemType(1, R.layout.item_mine_menu_parent)
        addItemType(2,R.layout.item_mine_menu_parent_other)
        addItemType(3,R.layout.item_mine_menu_parent_banner)
    }

    override fun convert(helper: BaseViewHolder, item: MineMenuParentBean) {
        when (helper.itemViewType) {
            // A null or empty title hides both the title and its divider line, and
            // needPaddingBottom false hides the bottom space.
            1 -> {
                helper
                    .setText(R.id.tvName,item.title)
                    .setGone(R.id.tvName,item.title.isNullOrEmpty())
                    .setGone(R.id.view_line,item.title.isNullOrEmpty())
                    .setGone(R.id.space,!item.needPaddingBottom)
                helper.getView<RecyclerView>(R.id.recyclerView).run {
                    // A new child adapter is created on each bind, so the section always shows the
                    // bean's current childMenuList instead of a reused adapter's data.
                    val adapter = MineMenuChildAdapter(item.childMenuList).apply {
                        addChildClickViewIds(R.id.rlItem)
                        setOnItemChildClickListener { adapter, view, i ->
                            view.determineTriggerSingleClick(onSingleClick = {
                                if (view.id==R.id.rlItem){
                                    // getItem resolves against the child adapter from apply, so i
                                    // is the position inside this section, not in the parent list.
                                    childItemChickListener.invoke(getItem(i).menuChildType)
                                }
                            })
                        }
                    }
                    // The local adapter shadows RecyclerView.adapter, hence the explicit this.
                    this.adapter = adapter
                }
            }
            2 -> {
                helper.getView<RecyclerView>(R.id.recyclerView).run {
                    val adapter = MineMenuChildOtherAdapter(item.childMenuList).apply {
                        addChildClickViewIds(R.id.rlItem)
                        setOnItemChildClickListener { adapter, view, i ->
                            view.determineTriggerSingleClick(onSingleClick = {
                                if (view.id==R.id.rlItem){
                                    childItemChickListener.invoke(getItem(i).menuChildType)
                                }
                            })
                        }
                    }
                    this.adapter = adapter
                }
            }
            3 -> {
                helper.getView<Banner<*, BannerImageAdapter>>(R.id.banner_mine)
                    .apply {
                        // Each bind installs a new BannerImageAdapter and CircleIndicator before
                        // loading data into it.
                        setAdapter(BannerImageAdapter(mCtx))
                        setIndicator(CircleIndicator(mCtx))
                        setBannerRound2(0f)
                    }
                    .apply {
                        (adapter as BannerImageAdapter).updateData(item.bannerMenuList)
                        // The banner images come from bannerMenuList, but visibility follows
                        // childMenuList. A null or empty list gives size 0 and GONE, and a list
                        // with one entry gives VISIBLE.
                        visibility = if (item.childMenuList?.size?:0 > 0) View.VISIBLE else View.GONE
                        LgU.d("xxlfc",item.childMenuList.toString()+"banner 是否下是？")
                    }
            }
        }
    }
    /**
     * This is called with a non-empty payload list instead of the two-argument convert. Its body
     * repeats that bind in full, so the payload contents are ignored and the child and banner
     * adapters are rebuilt.
     */
    override fun convert(helper: BaseViewHolder, item: MineMenuParentBean, payloads: List<Any>) {
        super.convert(helper, item, payloads)
        when (helper.itemViewType) {
            1 -> {
                helper
                    .setText(R.id.tvName,item.title)
                    .setGone(R.id.tvName,item.title.isNullOrEmpty())
                    .setGone(R.id.view_line,item.title.isNullOrEmpty())
                    .setGone(R.id.space,!item.needPaddingBottom)
                helper.getView<RecyclerView>(R.id.recyclerView).run {
                    val adapter = MineMenuChildAdapter(item.childMenuList).apply {
                        addChildClickViewIds(R.id.rlItem)
                        setOnItemChildClickListener { adapter, view, i ->
                            view.determineTriggerSingleClick(onSingleClick = {
                                if (view.id==R.id.rlItem){
                                    childItemChickListener.invoke(getItem(i).menuChildType)
                                }
                            })
                        }
                    }
                    this.adapter = adapter
                }
            }
            2 -> {
                helper.getView<RecyclerView>(R.id.recyclerView).run {
                    val adapter = MineMenuChildOtherAdapter(item.childMenuList).apply {
                        addChildClickViewIds(R.id.rlItem)
                        setOnItemChildClickListener { adapter, view, i ->
                            view.determineTriggerSingleClick(onSingleClick = {
                                if (view.id==R.id.rlItem){
                                    childItemChickListener.invoke(getItem(i).menuChildType)
                                }
                            })
                        }
                    }
                    this.adapter = adapter
                }
            }
            3 -> {
                helper.getView<Banner<*, BannerImageAdapter>>(R.id.banner_mine)
                    .apply {
                        setAdapter(BannerImageAdapter(mCtx))
                        setIndicator(CircleIndicator(mCtx))
                        setBannerRound2(0f)
                    }
                    .apply {
                        (adapter as BannerImageAdapter).updateData(item.bannerMenuList)
                        visibility = if (item.childMenuList?.size?:0 > 0) View.VISIBLE else View.GONE
                        LgU.d("xxlfc",item.childMenuList.toString()+"banner 是否下是？")
                    }
            }
        }
    }
}
