/*
 * Builds the home screen: a single-tab pager, a banner, an activity link that opens a web page,
 * and a player count inside one entry. initView hides three entries and a list, and when the
 * quick-match policy allows, stretches the remaining entry across the row with its icon and text
 * stacked. lazyInit requests banners, and initViewModel observes banner, activity, loading and
 * count data, requesting activity data three seconds later if the fragment is still attached.
 * initData subscribes to bus events that reset the tab, refresh activity data or mark one of the
 * first two menu items active. Taps arrive in click.
 */
package com.fentavik.home.ui

import android.os.Handler
import android.view.View
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.view.isVisible
import androidx.lifecycle.Observer
import com.alibaba.android.arouter.launcher.ARouter
import com.gyf.immersionbar.ImmersionBar
import com.jeremyliao.liveeventbus.LiveEventBus
import com.fentavik.common.base.BaseFragment
import com.fentavik.common.network.DataState
import com.fentavik.common.network.config.NetWorkConstants
import com.fentavik.common.support.QuickMatchVisibilityPolicy
import com.fentavik.common.support.loginInfo
import com.fentavik.common.support.myInfo
import com.fentavik.common.ui.adapter.BannerImageAdapter
import com.fentavik.common.ui.adapter.EmptyVpAdapter
import com.fentavik.common.utils.SpUtils
import com.fentavik.common.viewModel.CommonViewModel
import com.fentavik.common.widget.tablayout.listener.OnTabSelectListener
import com.fentavik.home.R
import com.fentavik.home.bean.ActivityInfoBean
import com.fentavik.home.bean.NearbyVillagersMenuBean
import com.fentavik.home.databinding.FragmentHomeBinding
import com.fentavik.home.ui.adapter.NearbyVillagersMenuAdapter
import com.fentavik.home.ui.adapter.viewpager.HomePageAdapter
import com.fentavik.home.viewModel.HomeViewModel
import com.youth.banner.indicator.CircleIndicator
import org.koin.androidx.viewmodel.ext.android.viewModel

class HomeFragment : BaseFragment<FragmentHomeBinding>() {
    /**
     * The array length sets the tab titles, the page count and both offscreen limits in initView,
     * so one title means one tab and one page.
     */
    private val mTitles = arrayOf("推荐")
    private val mViewModel: HomeViewModel by viewModel()
    /**
     * Built empty on first use; initViewModel then gives it an empty list, and the
     * Quick_Dating_Check handler acts only once it holds at least two items.
     */
    private val mMenuAdapter: NearbyVillagersMenuAdapter by lazy { NearbyVillagersMenuAdapter(null) }

    /**
     * Separate view model for banners: lazyInit starts the request and initViewModel observes
     * bannerListData.
     */
    private val mBannerViewModel: CommonViewModel by viewModel()


    override fun getLayoutId(): Int {
        return R.layout.fragment_home
    }

    override fun init() {

        // Base bar setup runs first; then, if the binding and its optional viewTop exist, that
        // view becomes the title bar so it is padded clear of the status bar.
        initImmersionBar()
        ImmersionBar.with(this)
            .apply {
                mBinding?.let {
                    it.viewTop?.let { top ->
                        titleBar(top)
                    }
                }
            }
            .init()
    }

    override fun initView() {
        mBinding?.let {
            it.fragment = this@HomeFragment
            // All three entries and the list start hidden; the branch below only reshapes
            // layMoneySp and never sets any of them visible.
            it.layVideoSp.visibility = View.GONE
            it.layVoiceSp.visibility = View.GONE
            it.layMoneySp.visibility = View.GONE
            it.recyclerView.visibility = View.GONE
            // Takes the login sex and the profile sex; when true, the money entry is restyled to
            // fill the row.
            if (
                QuickMatchVisibilityPolicy.shouldExpandRemainingHomeEntry(
                    loginInfo.sex,
                    myInfo.sex
                )
            ) {
                it.layVideoSp.visibility = View.GONE
                it.layVoiceSp.visibility = View.GONE
                // The wide background suits the full-row width given to the entry below.
                it.ivMoneyBackground.setImageResource(R.drawable.bg_home_top_bean_wide)
                it.imgTitle3Fh.setAdjustViewBounds(true)
                // 图标与文字在入口内纵向居中排成一条链
                ConstraintSet().apply {
                    // clone copies the entry's current constraints, so only the links cleared here
                    // change; applyTo writes the result back.
                    clone(it.layMoneySp)
                    // Vertical links on both views are cleared before new ones are added, so no
                    // old constraint fights the chain.
                    clear(it.imgTitle3Fh.id, ConstraintSet.TOP)
                    clear(it.imgTitle3Fh.id, ConstraintSet.BOTTOM)
                    clear(it.tvChildTitle3Fh.id, ConstraintSet.TOP)
                    clear(it.tvChildTitle3Fh.id, ConstraintSet.BOTTOM)
                    // Icon to parent top, icon to text, text to icon with a 2dp gap, text to
                    // parent bottom: these two-way links form a vertical chain.
                    connect(it.imgTitle3Fh.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
                    connect(it.imgTitle3Fh.id, ConstraintSet.BOTTOM, it.tvChildTitle3Fh.id, ConstraintSet.TOP)
                    connect(
                        it.tvChildTitle3Fh.id,
                        ConstraintSet.TOP,
                        it.imgTitle3Fh.id,
                        ConstraintSet.BOTTOM,
                        resources.getDimensionPixelSize(R.dimen.dp_2),
                    )
                    connect(
                        it.tvChildTitle3Fh.id,
                        ConstraintSet.BOTTOM,
                        ConstraintSet.PARENT_ID,
                        ConstraintSet.BOTTOM,
                    )
                    // Icon width is fixed at 80dp; with adjustViewBounds set above, its height
                    // follows the image's aspect ratio.
                    constrainWidth(it.imgTitle3Fh.id, resources.getDimensionPixelSize(R.dimen.dp_80))
                    // Style is set on the chain head; packed keeps icon and text together, centred
                    // in the entry.
                    setVerticalChainStyle(it.imgTitle3Fh.id, ConstraintSet.CHAIN_PACKED)
                    applyTo(it.layMoneySp)
                }
                // 剩余入口占满整行
                (it.layMoneySp.layoutParams as? LinearLayout.LayoutParams)?.apply {
                    // In a LinearLayout, width 0 with weight 1 gives the entry all leftover row
                    // space; zeroed margins let it reach both edges.
                    width = 0
                    weight = 1f
                    leftMargin = 0
                    rightMargin = 0
                    marginStart = 0
                    marginEnd = 0
                    // Reassigning the params makes the new width and weight take effect in the
                    // next layout pass.
                    it.layMoneySp.layoutParams = this
                }
            }
            // viewPager holds empty pages only so tabLayout can bind its titles; viewPager2 shows
            // the real pages and follows tab selection through the listener below.
            it.viewPager.setOffscreenPageLimit(mTitles.size)
            it.viewPager.adapter = EmptyVpAdapter(childFragmentManager, mTitles.size)
            it.tabLayout.setViewPager(it.viewPager, mTitles)
            it.viewPager2.setOffscreenPageLimit(mTitles.size)
            it.viewPager2.adapter = HomePageAdapter(this)

            // With swiping off, viewPager2 changes page only through the tab listener.
            it.viewPager2.isUserInputEnabled = false //是否启用用户输入
            //点击切换
            it.tabLayout.updateTabSelection(0)
            it.tabLayout.setOnTabSelectListener(object : OnTabSelectListener {
                override fun onTabSelect(position: Int) {
                    it.viewPager2.setCurrentItem(position)
                }

                override fun onTabReselect(position: Int) {
                }
            })

        }
    }

    /**
     * Argument 4 selects the banner list; the answer arrives through bannerListData, observed in
     * initViewModel.
     */
    override fun lazyInit() {
        //获取 广告
        mBannerViewModel.requestGetBannerList(4)
    }

    override fun initData() {
        mBinding?.let {
            // Observers are bound to this fragment's lifecycle. These three events select tab 0,
            // the only tab with one title.
            LiveEventBus.get<Any>("taskCenterGreetings").observe(this) { _ ->
                it.tabLayout.currentTab = 0
            }
            LiveEventBus.get<Any>("taskCenterFriend").observe(this) { _ ->
                it.tabLayout.currentTab = 0
            }
            LiveEventBus.get<Any>("pushToNearby").observe(this) { _ ->
                it.tabLayout.currentTab = 0
            }
            // The refreshed result comes back through homepmActiviyData and is shown by
            // showActivityInfo.
            LiveEventBus.get<Any>("ReGetPmActivity").observe(this) { _ ->
                mViewModel.requestActivityData()
            }

            LiveEventBus.get<Any>("Quick_Dating_Check").observe(this) { _ ->
                if (!QuickMatchVisibilityPolicy.shouldShowModules(loginInfo.sex, myInfo.sex)) {
                    return@observe
                }
                if (mMenuAdapter.data.size < 2) {
                    return@observe
                }
                // "1" marks item 1 as active and "2" marks item 0. Any other tag clears both, so
                // at most one item is ever active. With fewer than two items the event is
                // ignored, and items 0 and 1 must be NearbyVillagersMenuBean.
                when (NetWorkConstants.QUICK_DATING_WATING_TAG) {
                    "1" -> {
                        (mMenuAdapter.data.get(1) as NearbyVillagersMenuBean).spState = 1
                        (mMenuAdapter.data.get(0) as NearbyVillagersMenuBean).spState = 0
                    }

                    "2" -> {
                        (mMenuAdapter.data.get(1) as NearbyVillagersMenuBean).spState = 0
                        (mMenuAdapter.data.get(0) as NearbyVillagersMenuBean).spState = 1
                    }

                    else -> {
                        (mMenuAdapter.data.get(1) as NearbyVillagersMenuBean).spState = 0
                        (mMenuAdapter.data.get(0) as NearbyVillagersMenuBean).spState = 0
                    }
                }
                // A full refresh redraws both items with their new spState.
                mMenuAdapter.notifyDataSetChanged()
            }
        }
    }

    override fun initViewModel() {
        mBinding?.let { it1 ->
            mBannerViewModel.run {
                bannerListData.observe(this@HomeFragment) {
                    // Any non-success state hides the banner.
                    if (it.result.dataState == DataState.STATE_SUCCESS) {
                        it.result?.let { resp ->
                            val adapter = BannerImageAdapter(mContext)
                            it1.banner.setAdapter(adapter).setIndicator(CircleIndicator(mContext))
                            adapter.updateData(resp.result)
                            it1.banner.isVisible = (resp.result?.size ?: 0) > 0
                        }
                    } else{
                        it1.banner.isVisible = false
                    }
                }
            }
            val viewModel: HomeViewModel = mViewModel
            val emptyList = emptyList<NearbyVillagersMenuBean>()
            mMenuAdapter.setList(emptyList)
            // 延迟请求活动信息
            Handler().postDelayed({
                // During the 3000 ms delay the fragment may detach; isAdded stops the request in
                // that case.
                if (isAdded) {
                    viewModel.requestActivityData()
                }
            }, 3000L)
            viewModel.run {
                homepmActiviyData.observe(this@HomeFragment, Observer {
                    showActivityInfo(it.result)
                })
                // The dialog is updated only when needLoading is set, and the loading flag decides
                // what showLoading does.
                dialogLoadingLiveData.observe(this@HomeFragment, Observer { it ->
                    if (it.needLoading) showLoading(it.loading)
                })
                homeNumberData.observe(this@HomeFragment){
                    // A failed or empty result leaves the previous text; taskNum 12 shows "12在玩".
                    if (it.dataState== DataState.STATE_SUCCESS){
                        it.result?.let { data->
                            it1.tvChildTitle3Fh.text = "${data.taskNum}在玩"
                        }
                    }
                }
            }
        }
    }


    /**
     * Null input changes nothing. isShow "1" shows the title, or empty text if it is null, and
     * stores activityUrl in the tag that click reads; any other value hides the view.
     */
    private fun showActivityInfo(it: ActivityInfoBean?) {
        if (it == null) return
        val enable = it.isShow.equals("1")
        if (enable) {
            mBinding?.tvActivite?.visibility = View.VISIBLE
            mBinding?.tvActivite?.text = it.title?:""
            mBinding?.tvActivite?.tag = it.activityUrl
        } else {
            mBinding?.tvActivite?.visibility = View.GONE
        }
    }


    override fun click(view: View) {
        val notice = SpUtils.getString("permission_request", "0")
        val chatNotice = notice == "1"
        mBinding?.run {
            when (view) {
                // Taps on these three entries are consumed with no action.
                layVideoSp, layVoiceSp, layMoneySp -> {
                }
                ivSearch -> {
                    ARouter.getInstance().build("/home/SearchActivity").navigation()
                }
                btn -> {
                    ARouter.getInstance().build("/message/ActiveValueActivity").navigation()
                }

                tvActivite -> {
                    // The tag set in showActivityInfo holds the URL; a missing, non-String or
                    // blank tag ends the tap here.
                    var url = tvActivite.tag as? String ?: ""
                    if (url.isBlank()) return
                    // userId joins an existing query with & or starts one with ?: "a?x=1" becomes
                    // "a?x=1&userId=5", and "a" becomes "a?userId=5".
                    if (url.contains("?")) {
                        url += "&userId=${myInfo.userId}"
                    } else {
                        url += "?userId=${myInfo.userId}"
                    }

                    // The web page opens with the built URL and the link's trimmed text as its
                    // title.
                    ARouter.getInstance().build("/common/WebViewActivity")
                        .withString("KEY_WEBVIEW_PATH", url)
                        .withString(
                            "KEY_WEBVIEW_TITLE",
                            tvActivite.text.toString().trim()
                        )
                        .navigation()
                }

            }
        }


    }
}
