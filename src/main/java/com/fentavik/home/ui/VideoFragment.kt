/*
 * Builds a home tab screen with three parts: a menu of quick-match entries, an activity banner,
 * and a single-tab pager whose content pages come from VideoVpAdapter. When the view model's
 * home-number result succeeds, it fills the menu with three items in a fixed order (type 1, type
 * 2, type 6). The Quick_Dating_Check event later marks one of the first two items by position,
 * using NetWorkConstants.QUICK_DATING_WATING_TAG, so that order is shared state between the two.
 * The banner is requested three seconds after setup and again on a ReGetPmActivity event, and its
 * URL is kept in the banner view's tag for the click handler. Every click routed through click
 * first requires the stored permission_request flag to be "1".
 */
package com.fentavik.home.ui

import android.Manifest
import android.os.Handler
import android.view.View
import androidx.lifecycle.Observer
import com.alibaba.android.arouter.launcher.ARouter
import com.gyf.immersionbar.ImmersionBar
import com.jeremyliao.liveeventbus.LiveEventBus
import com.fentavik.common.base.BaseFragment
import com.fentavik.common.bean.HomeNumberBean
import com.fentavik.common.network.DataState
import com.fentavik.common.network.config.NetWorkConstants
import com.fentavik.common.support.myInfo
import com.fentavik.common.ui.adapter.EmptyVpAdapter
import com.fentavik.common.utils.SpUtils
import com.fentavik.common.utils.singleclick.determineTriggerSingleClick
import com.fentavik.common.widget.tablayout.listener.OnTabSelectListener
import com.fentavik.home.R
import com.fentavik.home.bean.ActivityInfoBean
import com.fentavik.home.bean.NearbyVillagersMenuBean
import com.fentavik.home.databinding.FragmentVideoBinding
import com.fentavik.home.ui.adapter.NearbyVillagersMenuAdapter
import com.fentavik.home.ui.adapter.viewpager.VideoVpAdapter
import com.fentavik.home.viewModel.HomeViewModel
import com.tbruyelle.rxpermissions3.RxPermissions
import org.koin.androidx.viewmodel.ext.android.viewModel

class VideoFragment : BaseFragment<FragmentVideoBinding>() {
    /**
     * This single title sets the tab count, the empty pager's page count and both offscreen
     * limits, so adding a title here adds a tab.
     */
    private val mTitles = arrayOf("视频交友")
    /**
     * Created with no data. It stays empty until homeNumberData succeeds, and initViewModel clears
     * it again on setup.
     */
    private val mMenuAdapter by lazy { NearbyVillagersMenuAdapter(null) }
    private val mViewModel: HomeViewModel by viewModel()

    override fun getLayoutId(): Int = R.layout.fragment_video

    /**
     * ImmersionBar's titleBar uses viewTop as the title bar, so that view is adjusted for the
     * status bar height before the bar is applied.
     */
    override fun init() {
        initImmersionBar()
        ImmersionBar.with(this).apply {
            mBinding?.apply {
                titleBar(viewTop)
            }
            init()
        }
    }

    override fun initView() {
        mBinding?.apply {
            setFragment(this@VideoFragment)
            // The three quick-match layouts and the menu list start hidden, and nothing in this
            // class makes them visible again.
            layVideoSp.visibility = View.GONE
            layVoiceSp.visibility = View.GONE
            layMoneySp.visibility = View.GONE
            recyclerView.visibility = View.GONE
            recyclerView.adapter = mMenuAdapter
            // Only clItem is registered, so the child-click listener below fires only for that
            // view and its when on view.id has a single branch.
            mMenuAdapter.addChildClickViewIds(R.id.clItem)
            mMenuAdapter.setOnItemChildClickListener { adapter, view, i ->
                view.determineTriggerSingleClick {
                    // The item's type, not its position, decides which action runs.
                    var item = mMenuAdapter.getItem(i)
                    when (view.id) {
                        R.id.clItem -> {
                            when (item.type) {
                                1 -> {//视频速配
                                    // Blocks this match while the tag is "1". The labelled return
                                    // leaves only the click lambda, so no permission request is
                                    // made.
                                    if (NetWorkConstants.QUICK_DATING_WATING_TAG == "1") {
                                        showToast("您已经在音频速配中,不能同时音频和视频速配。")
                                        return@determineTriggerSingleClick
                                    }
                                    RxPermissions(this@VideoFragment)
                                        .request(
                                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                            Manifest.permission.READ_EXTERNAL_STORAGE,
                                            Manifest.permission.CAMERA,
                                            Manifest.permission.RECORD_AUDIO
                                        )
                                        .subscribe { aBoolean ->
                                            if (!aBoolean && !(RxPermissions(this@VideoFragment).isGranted(Manifest.permission.CAMERA) &&
                                                        RxPermissions(this@VideoFragment).isGranted(Manifest.permission.RECORD_AUDIO))) return@subscribe
                                            // Reached when all four permissions were granted, or
                                            // when camera and microphone are granted even though a
                                            // storage permission was refused. This item opens the
                                            // match screen with type 2.
                                            ARouter.getInstance().build("/message/CallQuickMatingActivity")
                                                .withInt("type", 2)
                                                .navigation()
                                        }
                                }

                                2 -> {//语音速配
                                    // Blocks this match while the tag is "2", mirroring the check
                                    // for type 1.
                                    if (NetWorkConstants.QUICK_DATING_WATING_TAG == "2") {
                                        showToast("您已经在视频速配中,不能同时音频和视频速配。")
                                        return@determineTriggerSingleClick
                                    }
                                    RxPermissions(this@VideoFragment)
                                        .request(
                                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                            Manifest.permission.READ_EXTERNAL_STORAGE,
                                            Manifest.permission.CAMERA,
                                            Manifest.permission.RECORD_AUDIO
                                        )
                                        .subscribe { aBoolean ->
                                            if (!aBoolean && !RxPermissions(this@VideoFragment).isGranted(Manifest.permission.RECORD_AUDIO)) return@subscribe
                                            // Needs all four grants or only RECORD_AUDIO. This
                                            // item opens the same screen with type 1, the reverse
                                            // of its own menu type.
                                            ARouter.getInstance()
                                                .build("/message/CallQuickMatingActivity")
                                                .withInt("type", 1)
                                                .navigation()
                                        }
                                }

                                // Type 6 needs no permission and goes straight to the task center.
                                // Any other type does nothing.
                                6 -> {//领金币
                                    ARouter.getInstance().build("/mine/TaskCenterActivity")
                                        .navigation()
                                }
                            }
                        }
                    }
                }

            }
            // The classic ViewPager holds empty pages only so tabLayout has a pager to bind to.
            // The visible content lives in viewPager2.
            viewPager.offscreenPageLimit = mTitles.size
            viewPager.adapter = EmptyVpAdapter(
                childFragmentManager,
                mTitles.size
            )
            tabLayout.setViewPager(viewPager, mTitles)
            viewPager2.offscreenPageLimit = mTitles.size
            viewPager2.adapter = VideoVpAdapter(this@VideoFragment)
            // Swiping is disabled, so viewPager2 changes page only through onTabSelect below.
            viewPager2.setUserInputEnabled(false)
            tabLayout.updateTabSelection(0)
            tabLayout.setOnTabSelectListener(object :
                OnTabSelectListener {
                override fun onTabSelect(position: Int) {
                    viewPager2.currentItem = position
                }

                // Reselecting the current tab is ignored.
                override fun onTabReselect(position: Int) {

                }
            })
        }
    }

    override fun initData() {
        mBinding?.apply {
            // These three events each return to the first tab, which is the only tab while mTitles
            // has one entry.
            LiveEventBus.get<Any>("taskCenterGreetings").observe(this@VideoFragment) {
                tabLayout.currentTab = 0
            }
            LiveEventBus.get<Any>("taskCenterFriend").observe(this@VideoFragment) {
                tabLayout.currentTab = 0
            }
            LiveEventBus.get<Any>("pushToNearby").observe(this@VideoFragment) {
                tabLayout.currentTab = 0
            }
            // Refetches the activity banner. The result arrives through homepmActiviyData and is
            // rendered by showActivityInfo.
            LiveEventBus.get<Any>("ReGetPmActivity").observe(this@VideoFragment) {
                mViewModel?.requestActivityData()
            }
            LiveEventBus.get<Any>("Quick_Dating_Check").observe(this@VideoFragment) {
                // Needs at least the first two menu items, so the event is ignored before
                // homeNumberData has filled the list.
                if (mMenuAdapter.data.size < 2) return@observe
                // Indexes rely on the order built in initViewModel, where data[0] is type 1 and
                // data[1] is type 2. Tag "1" sets spState 1 on the type 2 item, tag "2" sets it on
                // the type 1 item, and anything else clears both.
                if (NetWorkConstants.QUICK_DATING_WATING_TAG == "1"){
                    (mMenuAdapter.data[1] as NearbyVillagersMenuBean).spState = 1
                    (mMenuAdapter.data[0] as NearbyVillagersMenuBean).spState = 0
                }else if (NetWorkConstants.QUICK_DATING_WATING_TAG == "2"){
                    (mMenuAdapter.data[1] as NearbyVillagersMenuBean).spState = 0
                    (mMenuAdapter.data[0] as NearbyVillagersMenuBean).spState = 1
                }else{
                    (mMenuAdapter.data[1] as NearbyVillagersMenuBean).spState = 0
                    (mMenuAdapter.data[0] as NearbyVillagersMenuBean).spState = 0
                }
                // spState is changed in place on the existing beans, so the whole list is redrawn
                // to show it.
                mMenuAdapter.notifyDataSetChanged()
            }
        }

    }

    override fun initViewModel() {
        mBinding?.apply {
            mViewModel?.apply {
                // Clears any previous menu until a fresh home-number result arrives.
                mMenuAdapter.setList(emptyList())
                //请求活动接口
                Handler().postDelayed({
                    if (isAdded) {
                        requestActivityData()
                    }
                }, 3000)

                homepmActiviyData.observe(this@VideoFragment, Observer {
                    // 活动接口返回
                    showActivityInfo(it.result as ActivityInfoBean?)
                })

                loadingLiveData.observe(this@VideoFragment) {
                    // When needLoading is false the loading indicator is hidden, whatever the
                    // loading value says.
                    if (it.needLoading){
                        showLoading(it.loading)
                    }else{
                        showLoading(false)
                    }
                }

                homeNumberData.observe(this@VideoFragment) {
                    // Only a success state with a non-null HomeNumberBean replaces the menu. Other
                    // states leave the current list untouched.
                    if (it.dataState == DataState.STATE_SUCCESS) {
                        val data = it.result as HomeNumberBean?
                        data?.let {
                            // Fixed order: type 1, type 2, then type 6, each with its count from
                            // the bean. Quick_Dating_Check depends on these positions and the
                            // click listener on these type numbers.
                            val bean = arrayListOf<NearbyVillagersMenuBean>(
                                NearbyVillagersMenuBean(
                                    "视频速配",it.videoNum,"shipin.svga",1,
                                    R.drawable.bg_home_top_video),
                                NearbyVillagersMenuBean(
                                    "语音速配",it.voiceNum,"yuyin.svga",2,
                                    R.drawable.bg_home_top_voice),
                                NearbyVillagersMenuBean(
                                    "领金币",it.taskNum,"xiangdou.svga",6,
                                    R.drawable.bg_home_top_bean)
                            )
                            mMenuAdapter.setList(bean)
                        }
                    }
                }
            }
        }
    }

    /**
     * A null bean leaves the banner as it is. isShow "1" shows it with the title (empty when null)
     * and stores activityUrl in the view tag for click. Any other value hides it.
     */
    private fun showActivityInfo(activityInfo: ActivityInfoBean?) {
        activityInfo?.let {
            if (it.isShow == "1") {
                mBinding?.tvActivite?.apply {
                    this.visibility = View.VISIBLE
                }
                mBinding?.tvActivite?.apply {
                    text = it.title ?: ""
                }
                mBinding?.tvActivite?.apply {
                    tag = it.activityUrl
                }
            } else {
                mBinding?.tvActivite?.apply {
                    this.visibility = View.GONE
                }
            }
        }
    }

    override fun click(view: View) {
        // Until the stored permission_request flag is "1", every click here only posts
        // toApplyPermission and returns.
        if (SpUtils.getString("permission_request", "0")!="1"){
            LiveEventBus.get<Any>("toApplyPermission").post(null)
            return
        }
        mBinding?.apply {
            when (view) {
                ivFilter -> {
                    // Posts the current viewPager2 page, which only tab selection changes, on the
                    // age filter event.
                    LiveEventBus.get("home_age_filter_dialog", Int::class.java).post(viewPager2.currentItem)
                }
                // Clicks on the three quick-match layouts are accepted and do nothing.
                layVideoSp,
                layVoiceSp,
                layMoneySp,->{
                }

                ivSearch -> {
                    ARouter.getInstance().build("/home/SearchActivity").navigation()
                }

                tvActivite -> {
                    // Reads the URL saved by showActivityInfo. A missing or non-String tag becomes
                    // empty, and the click is then ignored.
                    val urlStr = tvActivite.tag as? String ?: ""

                    if (urlStr.isNullOrBlank()) {
                        return
                    } else {
                        // Appends userId with & when the URL already has a query, otherwise starts
                        // one with ?. For example, page?id=3 becomes page?id=3&userId=<id>, and
                        // page becomes page?userId=<id>. The web page title is the trimmed banner
                        // text.
                        if (urlStr.contains("?")) {
                            val urlPath = urlStr + "&" + "userId=" + myInfo.userId
                            ARouter.getInstance().build("/common/WebViewActivity")
                                .withString("KEY_WEBVIEW_PATH", urlPath)
                                .withString(
                                    "KEY_WEBVIEW_TITLE",
                                    tvActivite.text.toString().trim()
                                )
                                .navigation()
                        } else {
                            val urlPath = urlStr + "?" + "userId=" + myInfo.userId
                            ARouter.getInstance().build("/common/WebViewActivity")
                                .withString("KEY_WEBVIEW_PATH", urlPath)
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

    }
}
