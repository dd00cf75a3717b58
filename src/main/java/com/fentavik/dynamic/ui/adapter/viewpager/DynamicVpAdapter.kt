package com.fentavik.dynamic.ui.adapter.viewpager

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.fentavik.dynamic.ui.DynamicListFragment

/** The pages of the dynamic tab: the one "推荐" feed. */
class DynamicVpAdapter(fragment: Fragment) : FragmentStateAdapter(fragment) {
    override fun getItemCount(): Int = 1

    override fun createFragment(position: Int): Fragment = DynamicListFragment()
}
