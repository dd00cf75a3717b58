/*
 * Keeps one horizontal LinearLayout of TextViews inside the scroll view, and setViewPager rebuilds
 * it from the titles. All selection goes through currentTab: setting it moves the ViewPager and
 * restyles the tabs. Both a tap and a swipe reach it, the swipe through the page change listener.
 * Until setViewPager runs there are no tabs, and setting currentTab only stores the value.
 */
package com.fentavik.common.widget.tablayout

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.Gravity
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.fentavik.common.widget.tablayout.listener.OnTabSelectListener

/**
 * A row of text tabs bound to a ViewPager: tapping a tab selects its page and tells the listener;
 * the selected tab is shown bold and larger.
 */
class SlidingTabLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : HorizontalScrollView(context, attrs) {
    private val tabsContainer = LinearLayout(context)
    private var viewPager: ViewPager? = null
    private var listener: OnTabSelectListener? = null
    private val pageChangeListener = object : ViewPager.SimpleOnPageChangeListener() {
        override fun onPageSelected(position: Int) {
            // This check stops a loop after a tap. The setter moves the pager to 2, the pager
            // reports page 2, and currentTab is already 2, so the setter does not run again.
            if (currentTab != position) currentTab = position
        }
    }

    var currentTab = 0
        set(value) {
            field = value
            viewPager?.currentItem = value
            updateTabSelection(value)
        }

    init {
        isHorizontalScrollBarEnabled = false
        addView(tabsContainer, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT))
    }

    fun setViewPager(vp: ViewPager, titles: Array<String>) {
        // Removing the listener from the previous pager stops that pager from driving these tabs
        // once a new one is bound.
        viewPager?.removeOnPageChangeListener(pageChangeListener)
        viewPager = vp
        vp.addOnPageChangeListener(pageChangeListener)
        tabsContainer.removeAllViews()
        titles.forEachIndexed { index, title ->
            tabsContainer.addView(TextView(context).apply {
                text = title
                gravity = Gravity.CENTER
                // setPadding takes pixels, so the 24 is not scaled by screen density.
                setPadding(24, 0, 24, 0)
                setOnClickListener {
                    // Tapping the selected tab only reports a reselect, and the page stays where
                    // it is.
                    if (currentTab == index) {
                        listener?.onTabReselect(index)
                    } else {
                        currentTab = index
                        listener?.onTabSelect(index)
                    }
                }
            }, LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT))
        }
        // This is set after the tabs exist, so the pager's current page is highlighted; a pager
        // already on page 1 shows tab 1 selected.
        currentTab = vp.currentItem
    }

    fun setOnTabSelectListener(listener: OnTabSelectListener) {
        this.listener = listener
    }

    fun updateTabSelection(position: Int) {
        for (i in 0 until tabsContainer.childCount) {
            (tabsContainer.getChildAt(i) as TextView).apply {
                // Only the tab at position is marked. A position outside the tab range leaves
                // every tab unselected at 15f, and textSize here is in sp.
                isSelected = i == position
                typeface = if (i == position) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
                textSize = if (i == position) 18f else 15f
            }
        }
    }
}
