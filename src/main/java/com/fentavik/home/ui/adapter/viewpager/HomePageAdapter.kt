package com.fentavik.home.ui.adapter.viewpager

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.fentavik.home.ui.HotPushFragment

/** The pages of the home tab: "推荐", the recommended users. */
class HomePageAdapter(fragment: Fragment) : FragmentStateAdapter(fragment) {
    override fun getItemCount(): Int = 1

    override fun createFragment(position: Int): Fragment = HotPushFragment()
}
