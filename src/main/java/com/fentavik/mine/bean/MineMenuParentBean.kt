/*
 * Holds one parent menu group with a title, child menu items, optional banner items and a layout
 * type read by a multi-item list adapter.
 */
package com.fentavik.mine.bean

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.fentavik.common.bean.BannerListBean

data class MineMenuParentBean (
    var id: Int,
    var title: String = "",
    var needPaddingBottom:Boolean = true,
    var childMenuList: MutableList<MineChildMenuChildBean>,
    var itemLayoutType: Int = 1,
    var bannerMenuList: MutableList<BannerListBean> = arrayListOf()
): MultiItemEntity {
    /**
     * Forwards itemLayoutType, so changing that var changes the reported view type.
     */
    override val itemType: Int
        get() = itemLayoutType
}
