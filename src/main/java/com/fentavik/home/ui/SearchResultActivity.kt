/*
 * Shows a search keyword's results in two swipeable tabs, users first and posts second, with both
 * pages built from the "keyword" extra. The adapter's count and the mediator's tab labels both
 * come from mTitles, so the number of pages and their titles stay in step.
 */
package com.fentavik.home.ui

import android.view.View
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.alibaba.android.arouter.facade.annotation.Route
import com.fentavik.common.base.BaseActivity
import com.fentavik.home.R
import com.fentavik.home.databinding.ActivitySearchResultBinding
import com.google.android.material.tabs.TabLayoutMediator

/** The results of a search keyword: the users tab and the posts tab. */
@Route(path = "/home/SearchResultActivity")
class SearchResultActivity : BaseActivity<ActivitySearchResultBinding>() {
    /**
     * Order matters: index 0 is the users tab, and any other index gets the posts tab in
     * createFragment.
     */
    private val mTitles = arrayOf("用户", "动态")

    override fun getLayoutId(): Int = R.layout.activity_search_result

    override fun init() {
        initImmersionBar()
    }

    override fun initView() {
        // A missing extra becomes an empty keyword, not null.
        val keyword = intent.getStringExtra("keyword").orEmpty()
        mBinding?.let {
            it.activity = this
            it.tvTitle.text = keyword
            it.viewPager2.adapter = object : FragmentStateAdapter(this) {
                override fun getItemCount(): Int = mTitles.size

                override fun createFragment(position: Int): Fragment =
                    if (position == 0) SearchResultUserFragment.newInstance(keyword)
                    else SearchResultDynamicFragment.newInstance(keyword = keyword)
            }
            TabLayoutMediator(it.tabLayout, it.viewPager2) { tab, position ->
                tab.text = mTitles[position]
            }.attach()
        }
    }

    override fun click(view: View) {
        // Only the back icon is handled; other clicks do nothing.
        if (view == mBinding?.ivBack) finish()
    }
}
