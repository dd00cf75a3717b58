package com.fentavik.common.ui.adapter

import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import androidx.viewpager.widget.PagerAdapter

/**
 * [count] empty pages: a ViewPager that only drives a tab strip, while the content is shown
 * elsewhere.
 */
class EmptyVpAdapter(fragmentManager: FragmentManager, private val count: Int) : PagerAdapter() {
    override fun getCount() = count

    override fun isViewFromObject(view: View, item: Any) = view === item

    override fun instantiateItem(container: ViewGroup, position: Int): Any =
        View(container.context).also { container.addView(it) }

    override fun destroyItem(container: ViewGroup, position: Int, item: Any) {
        container.removeView(item as View)
    }
}
