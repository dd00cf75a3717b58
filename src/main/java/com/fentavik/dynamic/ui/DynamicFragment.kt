/*
 * Hosts the dynamics screen: a tab strip, a banner and a non-swipeable content pager. Tab
 * selection drives the content pager, and an event from elsewhere can switch tabs. The banner list
 * is requested on the first lazy load, and the LiveData observer shows or hides the banner.
 */
package com.fentavik.dynamic.ui

import android.view.View
import androidx.lifecycle.Observer
import com.alibaba.android.arouter.launcher.ARouter
import com.gyf.immersionbar.ImmersionBar
import com.jeremyliao.liveeventbus.LiveEventBus
import com.fentavik.common.base.BaseFragment
import com.fentavik.common.network.DataState
import com.fentavik.common.ui.adapter.BannerImageAdapter
import com.fentavik.common.ui.adapter.EmptyVpAdapter
import com.fentavik.common.viewModel.CommonViewModel
import com.fentavik.common.widget.tablayout.listener.OnTabSelectListener
import com.fentavik.dynamic.R
import com.fentavik.dynamic.databinding.FragmentDynamicBinding
import com.fentavik.dynamic.ui.adapter.viewpager.DynamicVpAdapter
import com.youth.banner.indicator.CircleIndicator
import org.koin.androidx.viewmodel.ext.android.viewModel

class DynamicFragment : BaseFragment<FragmentDynamicBinding>() {
    /**
     * The tab count comes from this array, so the offscreen limits and page counts below all
     * follow its size.
     */
    private val mTitles = arrayOf("推荐")
    override fun getLayoutId(): Int {
        return R.layout.fragment_dynamic
    }
    /** ViewModel */
    private val mViewModel: CommonViewModel by viewModel()

    override fun init() {
        initImmersionBar()
        // Pads the status bar for the toolbar, but only once the binding exists.
        ImmersionBar.with(this).apply {
            if (mBinding != null) {
                titleBar(mBinding!!.toolbar)
            }
        }.init()
    }

    override fun initView() {
        val binding = mBinding ?: return
        binding.fragment = this
        binding.viewPager.setOffscreenPageLimit(mTitles.size)
        // The tab strip is bound to this placeholder pager, which only supplies a page count; the
        // real content lives in viewPager2.
        binding.viewPager.setAdapter(
            EmptyVpAdapter(
                childFragmentManager,
                mTitles.size
            )
        )
        binding.tabLayout.setViewPager(binding.viewPager, mTitles)
        binding.viewPager2.setOffscreenPageLimit(mTitles.size)
        binding.viewPager2.setAdapter(
            DynamicVpAdapter(
                this
            )
        )
        // Swiping is off, so the tab listener below is the only way to change content pages.
        binding.viewPager2.setUserInputEnabled(false)
        binding.tabLayout.updateTabSelection(0)
        binding.tabLayout.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                binding.viewPager2.setCurrentItem(position)
            }

            override fun onTabReselect(position: Int) {
            }
        })
    }

    override fun lazyInit() {
        // Runs on the first lazy load rather than at view creation; the resulting banner data
        // arrives through the observer in initViewModel.
        mViewModel.requestGetBannerList(1)
    }

    override fun initData() {
        val binding = mBinding ?: return
        // Switch to the second tab when the mine page asks to show "my dynamics"
        LiveEventBus.get<Any>("mineToMyDynamic")
            .observe(this, Observer { _ ->
                binding.tabLayout.postDelayed({ binding.tabLayout.currentTab = 1 }, 100)
                // The tab switches after 100 ms and the content pager 50 ms later, so the tab
                // selection is applied first.
                binding.viewPager2.postDelayed({ binding.viewPager2.setCurrentItem(1) }, 150)
            })
    }

    override fun initViewModel() {
        val binding = mBinding ?: return
        mViewModel.loadingLiveData
            .observe(this) { loadingInfo ->
                if (loadingInfo.needLoading) {
                    // A loading event with needLoading false always hides the indicator, whatever
                    // its loading flag says.
                    this.showLoading(loadingInfo.loading)
                } else {
                    this.showLoading(false)
                }
            }
        mViewModel.bannerListData
            .observe(this, Observer { bean ->
                if (bean.result.dataState == DataState.STATE_SUCCESS) {
                    val baseResp = bean.result
                    baseResp?.let {
                        // A new adapter and indicator are attached on every successful emission.
                        val banner = BannerImageAdapter(mContext)
                        binding.banner.setAdapter(banner)
                            .setIndicator(CircleIndicator(mContext))
                        banner.updateData(it.result)
                        // Elvis binds tighter than the comparison, so a null list counts as 0 and
                        // hides the banner; three items gives 3 > 0 and shows it.
                        binding.banner.visibility =
                            if (it.result?.size ?: 0 > 0) View.VISIBLE else View.GONE

                    }
                } else {
                    // Any state other than success hides the banner.
                    binding.banner.visibility = View.GONE
                }
            })
    }

    override fun click(view: View) {
        val binding = mBinding ?: return
        // Clicks from any other view are ignored.
        if (view == binding.llPublish) { //发动态
            ARouter.getInstance().build("/dynamic/PublishDynamicMenuActivity").navigation()
        }
    }
}
