/*
 * Keeps a ViewPager2 and a BottomNavigationView in step both ways, pairing pages and menu items by
 * index, so menu order must match page order. attach runs config first, then registers both
 * listeners.
 */
package com.fentavik.common.support

import android.view.MenuItem

import androidx.viewpager2.widget.ViewPager2

import com.google.android.material.bottomnavigation.BottomNavigationView

/**
 * 用于将ViewPager2和BottomNavigationView绑定到一起
 *
 * [config] 绑定前执行的配置方法
 */
class BnvMediator(
    private val bnv: BottomNavigationView,
    private val vp2: ViewPager2,
    private val config: ((bnv: BottomNavigationView, vp2: ViewPager2) -> Unit)? = null
) {
    /**
     * Built once from the menu at construction; an item added later has no entry, and tapping it
     * makes the listener throw.
     */
    private val map: MutableMap<MenuItem, Int> = mutableMapOf()

    init {
        bnv.menu.let { menu ->
            for (i in 0 until menu.size()) {
                map[menu.getItem(i)] = i
            }
        }
    }

    /**
     * 绑定到一起
     */
    fun attach() {
        config?.invoke(bnv, vp2)
        vp2.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                // Selecting the item also fires the item listener below, which sets the pager to
                // the page it already shows.
                bnv.selectedItemId = bnv.menu.getItem(position).itemId
            }
        })
        bnv.setOnNavigationItemSelectedListener { menuItem ->
            val position = map[menuItem] ?: error("没有对应${menuItem.title}的ViewPager2的元素")
            vp2.currentItem = position
            true
        }
    }
}
