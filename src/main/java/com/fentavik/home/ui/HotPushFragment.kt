/*
 * Shows a two-column, pageable grid of recommended users of the opposite sex, with greeting and
 * chat actions and a gold-recharge payment flow. HomeViewModel loads pages into HotPushAdapter,
 * and a refresh replaces the list while a load-more appends to it. Greeting taps go through
 * CommonViewModel, and its results set each row's isSayHi flag so the row's button turns into a
 * chat entry. A "showRechargeDialog" event starts a chain of observers in a fixed order: package
 * list, dialog, wallet order, payment parameters, then the WeChat or Alipay client. subPayParams
 * carries state between those steps.
 */
package com.fentavik.home.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.alibaba.android.arouter.launcher.ARouter
import com.jeremyliao.liveeventbus.LiveEventBus
import com.fentavik.common.base.BaseFragment
import com.fentavik.common.bean.GoldSetMealItemBean
import com.fentavik.common.bean.HomeNumberBean
import com.fentavik.common.bean.SayHiTaskBean
import com.fentavik.common.network.BaseResp
import com.fentavik.common.network.DataState
import com.fentavik.common.params.SubPayParams
import com.fentavik.common.support.Constants
import com.fentavik.common.support.WechatPay
import com.fentavik.common.support.loginInfo
import com.fentavik.common.support.myInfo
import com.fentavik.common.utils.SizeUtils
import com.fentavik.common.utils.SpUtils
import com.fentavik.common.utils.alipayPay
import com.fentavik.common.utils.singleclick.determineTriggerSingleClick
import com.fentavik.common.utils.wxPay
import com.fentavik.common.viewModel.CommonViewModel
import com.fentavik.common.widget.code.GridItemDecoration
import com.fentavik.common.widget.dialog.RechargeBeanBottomDialog
import com.fentavik.home.R
import com.fentavik.home.databinding.FragmentHotPushBinding
import com.fentavik.home.ui.adapter.HotPushAdapter
import com.fentavik.home.viewModel.HomeViewModel
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo
import org.koin.androidx.viewmodel.ext.android.viewModel

class HotPushFragment : BaseFragment<FragmentHotPushBinding>() {
    private val mViewModel: HomeViewModel by viewModel()
    private val mCommonViewModel: CommonViewModel by viewModel()
    /**
     * The adapter is created on first use, after mContext is available, and its data list is the
     * only record of what is on screen.
     */
    private val mAdapter: HotPushAdapter by lazy { HotPushAdapter(mContext, null) }
    /**
     * Set only when the user picks a package in the recharge dialog. It must be assigned before
     * walletCreateOrderData or subPayData deliver a success, or reading it throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var subPayParams: SubPayParams
    /**
     * Sent as a request parameter. It starts at 0 for the first load and each pull-to-refresh
     * advances it to 1, 2, 3, then back to 1.
     */
    private var ran = 0
    private var rechargeBeanBottomDialog: RechargeBeanBottomDialog? = null
    override fun getLayoutId(): Int {
        return R.layout.fragment_hot_push
    }

    override fun init() {
    }

    override fun initView() {
        val binding = mBinding ?: return
        binding.recyclerView.apply {
            // Change animations are turned off so that notifyItemChanged, which runs whenever a
            // row's greeting flag flips, redraws the cell without a cross-fade flash.
            val currentDecoration = itemAnimator
            if (currentDecoration is SimpleItemAnimator) {
                currentDecoration.supportsChangeAnimations = false
            }
            layoutManager = GridLayoutManager(mContext, 2, RecyclerView.VERTICAL, false)
            val dp13 = SizeUtils.dp2px(mContext, 13f)
            addItemDecoration(GridItemDecoration(dp13, 2))
            adapter = mAdapter
            mAdapter.addChildClickViewIds(R.id.clItem, R.id.clMenu)
            mAdapter.setOnItemChildClickListener { _, view, position ->
                view.determineTriggerSingleClick {
                    // If the view model reports that the user's own profile is not ready for the
                    // action, the tap is dropped and nothing happens.
                    if (!mCommonViewModel.ensureMyInfoForAction()) return@determineTriggerSingleClick
                    val open = SpUtils.getString("permission_request", "0") == "1"
                    val item = mAdapter.getItem(position)
                    when (view.id) {
                        // Tapping the card body opens the profile page for that row's userId.
                        R.id.clItem -> ARouter.getInstance().build("/home/PersonalDetailsActivity")
                            .withInt("userId", item.userId)
                            .navigation()
                        R.id.clMenu -> {
                            // isSayHi 0 means no greeting has been sent yet, so the tap sends one.
                            // The request differs by the current user's sex: sex 1 uses
                            // requestManSayHello. When a greeting already exists, the same button
                            // opens a chat instead.
                            if (item.isSayHi == 0) {
                                if (myInfo.sex == 1) {
                                    mCommonViewModel.requestManSayHello(item.userId)
                                } else {
                                    mCommonViewModel.requestSayHello(item.userId)
                                }
                            } else {
                                // The ChatInfo is built from the row, using userId as a string id
                                // and nickName as the title, and is passed to the chat screen as a
                                // Serializable extra.
                                val chatInfo = ChatInfo()
                                chatInfo.type = 1
                                chatInfo.id = item.userId.toString()
                                chatInfo.chatName = item.nickName
                                ARouter.getInstance().build("/message/ChatActivity")
                                    .withSerializable("chatInfo", chatInfo)
                                    .navigation()
                            }

                        }
                    }
                }


            }
        }

    }

    override fun initListener() {
        val binding = mBinding ?: return
        val signIn = binding.smartRefreshLayout ?: return
        signIn.setOnRefreshListener {
            // Resetting to page 1 makes getPeopleNearby send no de-duplication list and makes the
            // result observer replace the list rather than append to it.
            pageIndex = 1
            // cycles 1..3 on each refresh
            ran = if (ran == 3) {
                1
            } else {
                ran + 1
            }
            getPeopleNearby()
        }
        // Load-more asks for the next page. The observer appends the result, or marks the end when
        // the page comes back empty.
        signIn.setOnLoadMoreListener {
            pageIndex += 1
            getPeopleNearby()
        }
    }

    override fun initData() {
        getPeopleNearby()
        mBinding ?: return
        with(LiveEventBus.get("home_number_data", HomeNumberBean::class.java)) {
            observe(this@HotPushFragment, { })
        }
        with(LiveEventBus.get<Any>("paySuccess")) {
            observe(this@HotPushFragment, {
                Constants.wechatPay == WechatPay.HotPushFragment
            })
        }
        // The Int payload is passed straight to requestGoldQueryList. A successful reply arrives
        // in goldQueryListData, which opens the recharge dialog.
        with(LiveEventBus.get("showRechargeDialog", Int::class.java)) {
            observe(this@HotPushFragment, {
                mCommonViewModel.requestGoldQueryList(it)
            })
        }
    }

    override fun initViewModel() {
        val binding = mBinding ?: return
        mViewModel.dialogLoadingLiveData.observe(this, { loadingInfo ->
            if (loadingInfo.needLoading) {
                showLoading(loadingInfo.loading)
            }
        })
        // The observer tells a refresh from a load-more by whether the refresh layout is still
        // refreshing, so finishRefresh must not be called before this point.
        mViewModel.peopleNearbyData.observe(this, { response ->
            binding.layLoading.visibility = View.GONE
            if (response.dataState == DataState.STATE_SUCCESS) {
                if (binding.smartRefreshLayout.isRefreshing) {
                    binding.smartRefreshLayout.finishRefresh()
                    mAdapter.setList(response.result?.list)
                } else {
                    // An empty or null page during load-more ends paging. A non-empty page is
                    // appended, and the null check here is what makes the !! on the next line
                    // hold.
                    if (response.result?.list.isNullOrEmpty()) {
                        binding.smartRefreshLayout.finishLoadMoreWithNoMoreData()
                    } else {
                        mAdapter.addData(response.result?.list!!)
                        binding.smartRefreshLayout.finishLoadMore()
                    }
                }
            } else {
                // On failure during a refresh, the old list is kept. On failure during a
                // load-more, paging stops as if no data remained.
                if (binding.smartRefreshLayout.isRefreshing) {
                    binding.smartRefreshLayout.finishRefresh()
                } else {
                    binding.smartRefreshLayout.finishLoadMoreWithNoMoreData()
                }
            }
            // Footers are always cleared first, so at most one empty-view footer exists. When the
            // adapter holds zero items, the list is cleared and the empty view is added as a
            // footer.
            mAdapter.removeAllFooterView()
            if (mAdapter.data.size <= 0) {
                mAdapter.setList(null)
                val view = LayoutInflater.from(mContext)
                    .inflate(R.layout.empty_view, binding.recyclerView as ViewGroup, false)
                mAdapter.addFooterView(view)
            }
            // Fresh rows come from the server with their own isSayHi values, so the greeting
            // states cached in the view model are applied again on top.
            applyMaleAccostStates()
        })
        with(mCommonViewModel) {
            dialogLoadingLiveData.observe(this@HotPushFragment, { loadingInfo ->
                if (loadingInfo.needLoading) {
                    showLoading(loadingInfo.loading)
                }
            })
            sayHelloTaskDataMale.observe(this@HotPushFragment, {
                applyMaleAccostStates()
            })
            sayHelloManyTaskDataMale.observe(this@HotPushFragment, {
                applyMaleAccostStates()
            })
            sayHiTaskData.observe(this@HotPushFragment, { response ->
                updateGreetingResult(response)
            })
            // The request carries the target userId. Rows whose id is not an Int are ignored.
            sayHelloTaskDataFemale.observe(this@HotPushFragment, { resultWithRequest ->
                val userId = resultWithRequest.request as? Int ?: return@observe
                val state = resultWithRequest.result.dataState
                // Both loading and success count as "can chat", so the button switches as soon as
                // the greeting is sent, and a failure switches it back to greet.
                updateGreetingState(userId, state == DataState.STATE_LOADING || state == DataState.STATE_SUCCESS)
            })
            goldQueryListData.observe(this@HotPushFragment, { response ->
                if (response.dataState == DataState.STATE_SUCCESS) {
                    response.result?.let {
                        showRechargeDialog(it)
                    }
                }
            })
            // This is step two of payment: the returned order number is stored in subPayParams and
            // used to request payment parameters.
            walletCreateOrderData.observe(this@HotPushFragment, {
                if (it.dataState == DataState.STATE_SUCCESS) {
                    it.result?.apply {
                        subPayParams.merchantOrderNo = this.data
                        mCommonViewModel.requestSubPay(subPayParams)
                    }
                }

            })
            // The marker is set before the payment client opens so that the later payment result
            // can be matched to this screen. payType 1 goes to WeChat with the signed fields and 2
            // goes to Alipay with the body. Any other value opens nothing.
            subPayData.observe(this@HotPushFragment, {
                if (it.dataState == DataState.STATE_SUCCESS) {
                    it.result?.apply {
                        Constants.wechatPay = WechatPay.HotPushFragment
                        when (subPayParams.payType) {
                            1 -> wxPay(
                                mContext,
                                partnerid,
                                prepayid,
                                noncestr,
                                timestamp,
                                sign
                            )
                            2 -> alipayPay(requireActivity(), body)
                        }
                    }
                }
            })
            // The balance shown in the dialog falls back to "0" when the reply has no data. The
            // dialog may still be null if the reply arrives before it is built.
            checkBalanceGoldData.observe(this@HotPushFragment, {
                if (it.dataState == DataState.STATE_SUCCESS) {
                    rechargeBeanBottomDialog?.setBalance(it.result?.data ?: "0")
                }
            })
        }
    }

    override fun lazyInit() {
    }

    /**
     * Builds the page request from the shared pageIndex and ran values. On later pages it sends
     * the distinct ids already shown; for example, if the adapter holds users 5, 7 and 7, it sends
     * [5, 7] so the server can skip them.
     */
    private fun getPeopleNearby(isload: Boolean = false) {
        // The request asks for the opposite sex: a login sex of 1 asks for 2, and any other value,
        // including 0, asks for 1.
        val targetSex = if (loginInfo.sex == 1) 2 else 1
        mViewModel.requestGetPeopleNearby(
            "",
            2,
            targetSex,
            ran,
            channelCode = Constants.channelCode,
            pageIndex = pageIndex,
            usrlist = mutableListOf(),
            deDuplication = if (pageIndex == 1) null else mAdapter.data.map { it.userId }
                .distinct(),
            isload = isload
        )
    }

    private fun updateGreetingResult(response: BaseResp<SayHiTaskBean>) {
        if (response.dataState != DataState.STATE_SUCCESS) return
        // destUserId arrives as a string. If it is missing or not numeric, the reply is ignored.
        val userId = response.result?.accostedTemplateDic?.destUserId?.toIntOrNull() ?: return
        markGreetingSent(userId)
    }

    private fun markGreetingSent(userId: Int) {
        updateGreetingState(userId, true)
    }

    private fun updateGreetingState(userId: Int, canChat: Boolean) {
        // Only rows whose flag actually changes are written and redrawn. For example, user 42 with
        // isSayHi 0 and canChat true becomes 1 with a single notifyItemChanged. Duplicate rows for
        // the same user are all updated.
        mAdapter.data.forEachIndexed { index, item ->
            if (item.userId == userId && item.isSayHi != if (canChat) 1 else 0) {
                item.isSayHi = if (canChat) 1 else 0
                mAdapter.notifyItemChanged(index)
            }
        }
    }

    private fun applyMaleAccostStates() {
        val mCommon = mCommonViewModel
        // A null state from maleAccostState means the view model has no record for that user, so
        // the server value is kept.
        mAdapter.data.forEachIndexed { index, item ->
            mCommon.maleAccostState(item.userId)?.let { state ->
                val canChat = state == DataState.STATE_LOADING || state == DataState.STATE_SUCCESS
                if (item.isSayHi != if (canChat) 1 else 0) {
                    item.isSayHi = if (canChat) 1 else 0
                    mAdapter.notifyItemChanged(index)
                }
            }
        }
    }

    private fun showRechargeDialog(list: List<GoldSetMealItemBean>) {
        // Each event replaces the previous dialog reference. Choosing a package stores its price
        // and payType in subPayParams before creating the wallet order. The second callback is
        // empty, so dismissing the dialog has no effect here.
        rechargeBeanBottomDialog = RechargeBeanBottomDialog(mContext, list, { it, payType ->
            subPayParams = SubPayParams(
                loginInfo.userId,
                it.price,
                1,
                "",
                payType
            )
            mCommonViewModel.requestWalletCreateOrder(it.id, payType)
        }, {
        })
        // The balance is requested before showing the dialog, and the reply fills it in through
        // checkBalanceGoldData.
        mCommonViewModel.requestCheckBalanceGold()
        rechargeBeanBottomDialog?.show()
    }
}
