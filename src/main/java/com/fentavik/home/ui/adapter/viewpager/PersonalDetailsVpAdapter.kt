/*
 * Builds the two profile tabs from one UserBean: position 0 is the about page, position 1 that
 * user's posts.
 */
package com.fentavik.home.ui.adapter.viewpager

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.fentavik.common.bean.UserBean
import com.fentavik.home.ui.PersonalDetailsFragment
import com.fentavik.home.ui.SearchResultDynamicFragment

/** The profile tabs: "关于我" and "动态" (the user's posts). */
class PersonalDetailsVpAdapter(activity: FragmentActivity, private val user: UserBean) :
    FragmentStateAdapter(activity) {
    override fun getItemCount(): Int = 2

    /**
     * Any position other than 0 gives the posts list filtered by user.userId.
     */
    override fun createFragment(position: Int): Fragment =
        if (position == 0) PersonalDetailsFragment.newInstance(user) else SearchResultDynamicFragment.newInstance(userId = user.userId)
}
