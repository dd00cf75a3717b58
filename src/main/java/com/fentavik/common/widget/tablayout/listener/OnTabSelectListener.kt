package com.fentavik.common.widget.tablayout.listener

/** Told when a tab of a [com.fentavik.common.widget.tablayout.SlidingTabLayout] is tapped. */
interface OnTabSelectListener {
    fun onTabSelect(position: Int)

    fun onTabReselect(position: Int)
}
