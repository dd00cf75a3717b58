/*
 * Shows a two-column grid of users loaded page by page through HomeViewModel, and turns taps into
 * navigation, quick video calls or payments. A tap on an item opens a chat or a profile, and a tap
 * on its menu area sends a dial request through CommonViewModel. A successful dial result passes
 * CallDialRequestCoordinator and then call2OtherUser, which replaces the pending outgoing call,
 * stores a QuickCallSnapshot and asks MessageViewModel to create a room. The room result opens the
 * call screen only if it matches that snapshot. Recharge runs as a chain of observers: package
 * list, dialog, wallet order, sub-pay, then WeChat or Alipay.
 */
package com.fentavik.home.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.jeremyliao.liveeventbus.LiveEventBus
import com.fentavik.common.base.BaseFragment
import com.fentavik.common.bean.AVDialBean
import com.fentavik.common.bean.AgeFilterBean
import com.fentavik.common.bean.GoldSetMealItemBean
import com.fentavik.common.call.CallDialRequestCoordinator
import com.fentavik.common.call.CallDialRequestGate
import com.fentavik.common.network.DataState
import com.fentavik.common.network.config.NetWorkConstants
import com.fentavik.common.params.CreatRoomDataParams
import com.fentavik.common.params.SubPayParams
import com.fentavik.common.support.Constants
import com.fentavik.common.support.WechatPay
import com.fentavik.common.support.loginInfo
import com.fentavik.common.utils.DemoLog
import com.fentavik.common.utils.DialogUitl
import com.fentavik.common.utils.SizeUtils
import com.fentavik.common.utils.SpUtils
import com.fentavik.common.utils.alipayPay
import com.fentavik.common.utils.singleclick.determineTriggerSingleClick
import com.fentavik.common.utils.wxPay
import com.fentavik.common.viewModel.CommonViewModel
import com.fentavik.common.widget.code.GridItemDecoration
import com.fentavik.common.widget.dialog.RechargeBeanBottomDialog
import com.fentavik.home.R
import com.fentavik.home.bean.VideoChatsBeanItemBean
import com.fentavik.home.databinding.FragmentVideoChatBinding
import com.fentavik.home.params.AgeQuery
import com.fentavik.home.ui.adapter.VideoChatAdapter
import com.fentavik.home.viewModel.HomeViewModel
import com.fentavik.message.viewModel.MessageViewModel
import com.tencent.liteav.login.UserModel
import com.tencent.liteav.model.TRTCAVCallImpl
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.viewModel

class VideoChatFragment() : BaseFragment<FragmentVideoChatBinding>() {

    /**
     * The three view models are resolved lazily through Koin on first access, so the observers in
     * initViewModel are what first create them.
     */
    private val mViewModel: HomeViewModel by viewModel()
    private val mCommonViewModel : CommonViewModel by viewModel()
    private val mVMMessage: MessageViewModel by viewModel()
    /**
     * Created on first use with no data; the grid's content is set later by the list observer
     * through setList or addData.
     */
    private val mAdapter by lazy { VideoChatAdapter(mContext, null) }
    /**
     * Assigned in the recharge dialog callback before the wallet order is requested; the
     * wallet-order and sub-pay observers read it, so it must be set before either of them gets a
     * success.
     */
    private lateinit var subPayParams: SubPayParams

    private var userId = 0
    private var currentPosition = -1
    /**
     * Replaced each time showRechargeDialog runs, so a balance result is applied to the most
     * recently created dialog.
     */
    private var rechargeBeanBottomDialog: RechargeBeanBottomDialog? = null

    override fun getLayoutId(): Int {
        return R.layout.fragment_video_chat
    }

    override fun init() {

    }

    /**
     * Holds the values of one quick video call attempt, so the later room-creation response can be
     * matched to it and the call screen opened with them.
     */
    private data class QuickCallSnapshot(
        val selfUserId: Int,
        val model: UserModel,
        val callId: String,
        val roomId: Int,
        val price: Double,
        val cardCount: Int,
        val chatVideo: String
    )

    /**
     * Non-null only between call2OtherUser and the room response that matches it; a non-matching
     * response leaves it in place.
     */
    private var quickCallSnapshot: QuickCallSnapshot? = null

    override fun initView() {

        mBinding?.let {
            // Two columns scrolling vertically; the decoration below uses the same span count of
            // 2.
            it.recyclerView.layoutManager = GridLayoutManager(mContext, 2, RecyclerView.VERTICAL, false)

            // The 13dp spacing is converted to pixels for the current screen density before being
            // given to the decoration.
            it.recyclerView.addItemDecoration(GridItemDecoration(SizeUtils.dp2px(mContext, 13f), 2))
            it.recyclerView.adapter = mAdapter
            //注册需要响应点击的子控件
            mAdapter.addChildClickViewIds(
                R.id.clItem,
                R.id.clMenuParent
            )
            //条目中控件的点击事件
            mAdapter.setOnItemChildClickListener { _, view, position ->
                view.determineTriggerSingleClick {
                    // Any stored value other than "1", including the default "0", posts the
                    // permission event and drops the tap.
                    val isPermissionRequest = SpUtils.getString("permission_request", "0")
                    //未完成权限申请时先去申请权限
                    if (isPermissionRequest != "1") {
                        LiveEventBus.get<Any>("toApplyPermission").post(null)
                        return@determineTriggerSingleClick
                    }
                    currentPosition = position
                    val videoChatsBean: VideoChatsBeanItemBean = mAdapter.getItem(position)

                    if (view.id == R.id.clItem) {
                        //女用户点击男用户时跳转单聊页面
                        if (loginInfo.sex == 2 && videoChatsBean.sex == 1) {
                            val chatInfo = ChatInfo().apply {
                                // 1 为单聊
                                this.type = 1
                                this.id = videoChatsBean.userId.toString()
                                this.chatName = videoChatsBean.nickName
                            }
                            ARouter.getInstance().build("/message/ChatActivity")
                                .withSerializable("chatInfo", chatInfo).navigation()
                        } else {
                            //其余情况跳转个人详情页
                            ARouter.getInstance().build("/home/PersonalDetailsActivity")
                                .withInt("userId", videoChatsBean.userId).navigation()
                        }
                    } else if (view.id == R.id.clMenuParent) {
                        //点击视频通话
                        if (NetWorkConstants.QUICK_DATING_WATING_TAG == "1") {
                            showToast("您已经在音频速配中,不能同时音频和视频速配。")
                            return@determineTriggerSingleClick
                        }
                        // Fire-and-forget; the outcome arrives in the aVDialC2CData observer,
                        // which continues the call flow.
                        mCommonViewModel.requestAVDialC2CForQuickReplacement(videoChatsBean.userId, 2)
                    }
                }
            }
        }
    }

    override fun initListener() {
        mBinding?.let {
            it.smartRefreshLayout.apply {
                setOnRefreshListener {
                    // A refresh always restarts at page 1, and the list observer then replaces the
                    // adapter data instead of appending to it.
                    pageIndex = 1
                    getPeopleNearby()
                }
                setOnLoadMoreListener {
                    // Increments before fetching, so after page 1 the first load-more requests
                    // page 2.
                    pageIndex++
                    getPeopleNearby()
                }
            }
        }
    }

    /**
     * Set from outside; after the next non-empty list result the guide is scheduled once and the
     * flag is reset.
     */
    internal var needGuide = false

    private var guideJob: Job? = null

    /**
     * The guide coroutine runs in GlobalScope, which is not tied to this view, so it is cancelled
     * here to stop it touching views after they are destroyed.
     */
    override fun onDestroyView() {
        guideJob?.cancel()
        guideJob = null
        super.onDestroyView()
    }

    override fun lazyInit() {
        // Triggers the refresh listener, so the first visible load always fetches page 1.
        mBinding?.smartRefreshLayout?.autoRefresh()
    }

    override fun initData() {

    }

    private var ageQuery = mutableListOf<AgeQuery>()

    /**
     * Age filter choices with "no limit" selected by default; the last range uses 150 as an open
     * upper bound.
     */
    private var ageList = arrayListOf(
        AgeFilterBean(0, "不限", 0, 0, true),
        AgeFilterBean(1, "18-25岁", 18, 25, false),
        AgeFilterBean(2, "25-30岁", 25, 30, false),
        AgeFilterBean(3, "30-35岁", 30, 35, false),
        AgeFilterBean(4, "35-40岁", 35, 40, false),
        AgeFilterBean(5, "40-45岁", 40, 45, false),
        AgeFilterBean(6, "45-50岁", 45, 50, false),
        AgeFilterBean(7, "50岁+", 50, 150, false)
    )

    private fun getPeopleNearby(isload: Boolean = false) {
        // Both listeners call this without arguments, so isload stays false for every request made
        // from this class.
        mViewModel.getUserWomenList(pageIndex, isload = isload)

    }

    override fun initViewModel() {
        mBinding?.let {
            mViewModel.loadingLiveData.observe(this) { loadingEvent ->
                if (loadingEvent.needLoading) {
                    this.showLoading(loadingEvent.loading)
                } else {
                    this.showLoading(false)
                }
            }
            // Refresh and load-more are told apart by isRefreshing. On success a refresh replaces
            // the list, while a load-more appends a non-empty page or ends paging on an empty one.
            // A failure ends the refresh or marks that there is no more data.
            mViewModel.videoChatData.observe(this) { resultState ->
                it.layLoading.visibility = View.GONE
                if (resultState.dataState == DataState.STATE_SUCCESS) {
                    if (it.smartRefreshLayout.isRefreshing) {
                        it.smartRefreshLayout.finishRefresh()
                        mAdapter.setList(resultState.result?.list)
                    } else {
                        if (resultState.result?.list.isNullOrEmpty()) {
                            it.smartRefreshLayout.finishLoadMoreWithNoMoreData()
                        } else {
                            mAdapter.addData(resultState.result?.list!!)
                            it.smartRefreshLayout.finishLoadMore()
                        }
                    }
                } else {
                    if (it.smartRefreshLayout.isRefreshing) {
                        it.smartRefreshLayout.finishRefresh()
                    } else {
                        it.smartRefreshLayout.finishLoadMoreWithNoMoreData()
                    }
                }
                // The footer is cleared on every result so that empty views do not pile up across
                // reloads.
                mAdapter.removeAllFooterView()

                // With no rows the data is cleared and an inflated empty layout is added as a
                // footer, which the line above removes again on the next result.
                if (mAdapter.data.size <= 0) {
                    mAdapter.setList(null)
                    val emptyView = LayoutInflater.from(mContext).inflate(R.layout.empty_view, it.recyclerView, false)
                    mAdapter.addFooterView(emptyView)
                } else {
                    if (needGuide) {
                        guideJob?.cancel()
                        // Waits one second for the grid to lay out before looking for the first
                        // item; an earlier pending job is cancelled so only one guide is
                        // scheduled.
                        guideJob = GlobalScope.launch(Dispatchers.Main) {
                            delay(1000)
                            // Reset before the view lookups, so the guide is attempted at most
                            // once even if the first row is not on screen.
                            needGuide = false
                            // Stops quietly if the layout manager, the row at position 0 or its
                            // clItem cannot be found.
                            val layoutManager = it.recyclerView.layoutManager ?: return@launch
                            val view = layoutManager.findViewByPosition(0) ?: return@launch
                            val clItem = view.findViewById<ViewGroup>(R.id.clItem) ?: return@launch
                            showGuideView(clItem.findViewById(R.id.clMenu))
                        }
                    }else{
                        DemoLog.d("xxlfc","发送请求今日缘分3")
                    }
                }
            }

            mCommonViewModel.loadingLiveData.observe(this) { loadingEvent ->
                if (loadingEvent.needLoading) {
                    this.showLoading(loadingEvent.loading)
                } else {
                    this.showLoading(false)
                }
            }

            mCommonViewModel.aVDialC2CData.observe(this){ result ->
                if (result.dataState != DataState.STATE_SUCCESS) return@observe
                val details = result.result ?: return@observe
                val dialRequest = details.dialRequest ?: return@observe
                if (!CallDialRequestCoordinator.canContinue(dialRequest)) return@observe
                // The coordinator supplies the target user and a ticket, which call2OtherUser uses
                // instead of the adapter item.
                CallDialRequestCoordinator.launch(details) { targetUser, ticket ->
                    call2OtherUser(targetUser, ticket, details)
                }
            }



            mCommonViewModel.goldQueryListData.observe(this) { resultState ->
                if (resultState.dataState == DataState.STATE_SUCCESS) {
                    val data = resultState.result ?: return@observe
                    showRechargeDialog(data)
                }

            }

            mCommonViewModel.walletCreateOrderData.observe(this) { resultState ->
                if (resultState.dataState == DataState.STATE_SUCCESS) {
                    val walletOrderNo = resultState.result ?: return@observe
                    // Second step of payment: the order number returned by the wallet is written
                    // into subPayParams before the sub-pay request is sent.
                    subPayParams.merchantOrderNo = walletOrderNo.data
                    mCommonViewModel.requestSubPay(subPayParams)
                }
            }

            mCommonViewModel.subPayData.observe(this) { resultState ->
                if (resultState.dataState == DataState.STATE_SUCCESS) {
                    val payForm = resultState.result ?: return@observe
                    Constants.setWechatPay(WechatPay.HotPushFragment)
                    // payType 1 starts WeChat Pay with the signed fields and 2 starts Alipay with
                    // the form body; any other value does nothing.
                    when (subPayParams.payType) {
                        1 -> {
                            wxPay(
                                mContext,
                                payForm.partnerid,
                                payForm.prepayid,
                                payForm.noncestr,
                                payForm.timestamp,
                                payForm.sign
                            )
                        }
                        2 -> {
                            requireActivity().alipayPay(payForm.body)
                        }
                    }
                }
            }

            mCommonViewModel.checkBalanceGoldData.observe(this) { resultState ->
                if (resultState.dataState == DataState.STATE_SUCCESS) {
                    // A missing balance is shown as "0".
                    rechargeBeanBottomDialog?.setBalance(resultState.result?.data ?: "0")
                }
            }

            mVMMessage.loadingLiveData.observe(this){ loadingEvent ->
                if (loadingEvent.needLoading) {
                    this.showLoading(loadingEvent.loading)
                } else {
                    this.showLoading(false)
                }
            }

            mVMMessage.creatRoomData.observe(this) { responseData ->
                val params = responseData.request as? CreatRoomDataParams ?: return@observe
                val snapshot = quickCallSnapshot ?: return@observe
                val currentUser = TRTCAVCallImpl.sharedInstance(mContext)
                // The response must carry the same users and room as the snapshot, the logged-in
                // user must be unchanged, and the call instance must still report this call id,
                // room and peer as current. A stale response from an earlier attempt is skipped.
                val matchesCurrentAttempt = params.userId == snapshot.selfUserId &&
                    params.roomId == snapshot.roomId &&
                    params.destUserId.toString() == snapshot.model.userId &&
                    loginInfo.userId == snapshot.selfUserId &&
                    currentUser.isCurrentCallForUi(
                        snapshot.callId,
                        snapshot.roomId,
                        snapshot.model.userId,
                        2,
                        true
                    )
                if (!matchesCurrentAttempt) return@observe
                // Cleared before acting, so a repeated emission of the same result finds no
                // snapshot and is ignored.
                quickCallSnapshot = null
                val isSuccess = responseData.result.dataState == DataState.STATE_SUCCESS
                if (isSuccess) {
                    // The call screen gets every value from the snapshot, with the price passed as
                    // a string and call and room type 2.
                    ARouter.getInstance().build("/message/TRTCVideoCallActivity")
                        .withString("CallInviteId", snapshot.callId)
                        .withInt("CallRoomID", snapshot.roomId)
                        .withString("price", snapshot.price.toString())
                        .withInt("cardCount", snapshot.cardCount)
                        .withInt("callType", 2)
                        .withSerializable("user_model", snapshot.model)
                        .withString("chatVideo", snapshot.chatVideo)
                        .withBoolean("avCallMatching", true)
                        .withBoolean("avCallAfterCall", true)
                        .withInt("CALL_ROOM_TYPE", 2)
                        .navigation()
                } else {
                    // On failure the pending outgoing call is hung up, and the server message is
                    // shown, or the default text if that message is blank.
                    currentUser.hangup(snapshot.callId)
                    val message = responseData.result.msg
                    DialogUitl.showSimpleTipDialog(
                        mContext,
                        if (!message.isNullOrBlank()) message else "创建失败！"
                    )
                }
            }
        }
    }

    private fun showRechargeDialog(list: List<GoldSetMealItemBean>) {
        // The purchase callback builds SubPayParams with the user id, package price, type 1, an
        // empty order number and the chosen pay type, and then requests a wallet order. The
        // trailing lambda does nothing.
        rechargeBeanBottomDialog = RechargeBeanBottomDialog(mContext, list, { it, payType ->
            // 生成余额支付订单
            subPayParams = SubPayParams(loginInfo.userId, it.price, 1, "", payType)
            mCommonViewModel.requestWalletCreateOrder(it.id, payType)
        }) {}
        // The balance arrives in the checkBalanceGoldData observer, which writes it into this
        // dialog.
        mCommonViewModel.requestCheckBalanceGold()
        rechargeBeanBottomDialog?.show()
    }

    internal fun call2OtherUser(model: UserModel, ticket: CallDialRequestGate.Ticket, details: AVDialBean) {
        val avcall = TRTCAVCallImpl.sharedInstance(mContext)
        // A non-zero result means the call could not replace the pending one; the ticket is
        // cancelled and the blocking reason is shown instead of creating a room.
        val error = avcall.replacePendingOutgoingCall(ticket.targetUserId.toString(), ticket.mediaType, ticket.id)
        if (error != 0) {
            CallDialRequestCoordinator.cancel(ticket)
            CallDialRequestCoordinator.showBlocked(error)
            return
        }
        // The peer id comes from the ticket, not from model; only the name and avatar are copied
        // from model.
        val nextModel = UserModel()
        nextModel.userId = ticket.targetUserId.toString()
        nextModel.userName = model.userName
        nextModel.userAvatar = model.userAvatar

        // The call id and room id are read after the replacement, so the snapshot describes the
        // call that was just set up; a null call id becomes an empty string.
        val snapshot = QuickCallSnapshot(
            selfUserId = ticket.selfUserId,
            model = nextModel,
            callId = avcall.callId.orEmpty(),
            roomId = avcall.roomId,
            price = details.videoPrice,
            cardCount = details.cardCount,
            chatVideo = details.chatVideo
        )
        quickCallSnapshot = snapshot
        // The response comes back through creatRoomData, where it is checked against the snapshot
        // stored just above.
        mVMMessage.requestCreateRoomEvent(
            snapshot.selfUserId,
            0,
            ticket.mediaType,
            ticket.targetUserId,
            snapshot.roomId
        )
    }

    internal fun showGuideView(targetView: View) {
    }

}
