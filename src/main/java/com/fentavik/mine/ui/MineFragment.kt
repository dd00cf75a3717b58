/*
 * Builds and runs the profile tab. It shows the user's header, follow, fan, like and collect
 * counts, gold balance, VIP state and a menu list, and routes taps to other screens by ARouter
 * path. Profile data arrives through CommonViewModel.myInfoData. That observer updates the header,
 * rewrites loginInfo and the saved "myInfo" and "loginInfo" entries, copies name, avatar and
 * gender into the Tencent IM self profile, and may trigger the analysis request and the
 * avatar-upload prompt. LiveEventBus events and onResume re-request the profile, so views are
 * always rebuilt from the latest emission. The avatar path runs from image pick through
 * qiNiuTokenData and singleFileData to requestUpdateDetail, whose success fetches the profile
 * again.
 */
package com.fentavik.mine.ui

import android.Manifest
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import com.alibaba.android.arouter.launcher.ARouter
import com.google.gson.Gson
import com.jeremyliao.liveeventbus.LiveEventBus
import com.fentavik.common.base.BaseFragment
import com.fentavik.common.bean.DialogMenuBean
import com.fentavik.common.bean.GetUserDataAnalysisBean
import com.fentavik.common.bean.MyInfoBean
import com.fentavik.common.bean.UploadType
import com.fentavik.common.callback.OnRequestAnalyzeInfoLimitCallBack
import com.fentavik.common.network.DataState
import com.fentavik.common.network.config.NetWorkConstants
import com.fentavik.common.support.Constants
import com.fentavik.common.support.cachedMyInfo
import com.fentavik.common.support.loginInfo
import com.fentavik.common.support.logInfo
import com.fentavik.common.support.myInfo
import com.fentavik.common.utils.GoldBalanceCacheUpdater
import com.fentavik.common.utils.LgU
import com.fentavik.common.utils.PermissionUtils
import com.fentavik.common.utils.SpUtils
import com.fentavik.common.utils.TimeUtils
import com.fentavik.common.utils.AppUtil
import com.fentavik.common.utils.PictureSelectorUtils
import com.fentavik.common.utils.loadImage
import com.fentavik.common.viewModel.CommonViewModel
import com.fentavik.common.widget.dialog.MoreMenuDialog
import com.fentavik.common.widget.dialog.NewUploadHeadTipDialog
import com.fentavik.common.widget.dialog.OpenPermissionDialog
import com.fentavik.mine.R
import com.fentavik.common.bean.BannerListBean
import com.fentavik.mine.bean.MineChildMenuChildBean
import com.fentavik.mine.bean.MineMenuParentBean
import com.fentavik.mine.databinding.FragmentMineBinding
import com.fentavik.mine.ui.adapter.MineMenuParentAdapter
import com.fentavik.mine.ui.chatSettings.ChatSettingsOptions
import com.fentavik.mine.viewModel.MineViewModel
import com.luck.picture.lib.entity.LocalMedia
import com.tbruyelle.rxpermissions3.RxPermissions
import com.tencent.imsdk.v2.V2TIMCallback
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMUserFullInfo
import com.tencent.imsdk.v2.V2TIMValueCallback
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Screen state lives in a few fields. showCount paces profile reloads from onResume.
 * profileGuidancePending defers the avatar prompt until cached profile data exists. vipExpire
 * turns the next successful profile load into a jump to the VIP page.
 */
class MineFragment : BaseFragment<FragmentMineBinding>() {

    /**
     * Counts onResume calls since the last profile emission that got past the success guard;
     * onResume reloads the profile only when the count is even.
     */
    private var showCount = 0

    /**
     * 资料缓存尚未就绪时置位；资料写入缓存后补做一次本 Tab 的 [lazyInit]。
     */
    private var profileGuidancePending = false


    /**
     * Holds the profile last applied to this screen. It is overwritten from myInfo before each
     * menu or view click and from each successful profile emission.
     */
    private var detailsBean = MyInfoBean()

    /**
     * Path of the compressed image picked in the avatar prompt; the qiNiuTokenData observer
     * uploads whatever path this holds when a token arrives.
     */
    var imagePath = ""

    /**
     * Set by the "vipExpire" event and cleared after the next successful profile load opens
     * VipPrivilegeActivity, so that page opens once per event.
     */
    private var vipExpire = false

    /**
     * Built on first access, so mContext must be set before initView touches it; the click
     * listener receives the child item's menuChildType.
     */
    private val mAdapter by lazy {
        // Types 11, 7, 9 and 1 (settings, help, privacy agreement, my dynamics) skip
        // ensureMyInfoForAction; every other type is dropped when that call returns false.
        MineMenuParentAdapter(data = null, mCtx = mContext, childItemChickListener = { type ->
            if (type !in
                listOf(
                    11,
                    7,
                    9,
                    1
                ) && !mCommonViewModel.ensureMyInfoForAction()
            ) {
                // Returns from the lambda only, so the tap is ignored and detailsBean keeps its
                // old value.
                return@MineMenuParentAdapter
            }
            detailsBean = myInfo
            when (type) {

                11 -> {
                    ARouter.getInstance().build("/mine/SettingsActivity").navigation()
                }

                7 -> {
                    ARouter.getInstance().build("/mine/HelpCenterActivity").navigation()
                }

                9 -> {
                    // Requests the agreement by code; agreementData's observer opens the web view
                    // once the response arrives.
                    mCommonViewModel.requestGetAgreement(Constants.agreementCodeYHYS.toString())
                }

                1 -> {
                    ARouter.getInstance().build("/mine/MyDynamicActivity").navigation()
                }

                2 -> {
                    ARouter.getInstance().build("/mine/MyIntegralActivity").navigation()
                }

                3 -> {
                    ARouter.getInstance().build("/mine/MyBeanActivity").navigation()
                }

                4 -> {
                    ARouter.getInstance().build("/mine/InviteActivity").navigation()
                }

                6 -> {
                    ARouter.getInstance().build("/mine/DressUpActivity").navigation()
                }

                10 -> {
                    // Opens chat settings only when ChatSettingsOptions reports at least one
                    // option; otherwise the tap does nothing.
                    if (ChatSettingsOptions.current().hasAny) {
                        ARouter.getInstance().build("/mine/ChatSettingsActivity").navigation()
                    }
                }

                8 -> {
                    ARouter.getInstance().build("/mine/InterestedActivity").navigation()
                }

                14 -> {
                    // Type 14 appears only for female users, because initView inserts it only in
                    // that case.
                    ARouter.getInstance().build("/mine/personalCenter").navigation()
                }

                -1 -> {
                    // No item built in this file uses type -1; the branch routes any child whose
                    // menuChildType is -1.
                    ARouter.getInstance().build("/mine/UserAnalyzeInfoActivity").navigation()
                }

            }
        })
    }

    private val mViewModel: MineViewModel by viewModel()

    private val mCommonViewModel: CommonViewModel by viewModel()

    override fun getLayoutId(): Int = R.layout.fragment_mine

    override fun init() {
        initImmersionBar()
    }

    override fun initView() {
        // Every setup step is skipped when the binding is null.
        mBinding?.also {
            it.fragment = this
            it.ClTask.visibility = View.GONE
            it.recyclerView.adapter = mAdapter
            // Both groups use itemLayoutType 2; the first holds only the wallet entry (type 2),
            // the second holds dynamics, interests, help, privacy and settings.
            val list = arrayListOf(

                MineMenuParentBean(
                    5,
                    getString(R.string.mine_click_other_service),
                    childMenuList = arrayListOf(
                        MineChildMenuChildBean(
                            R.drawable.brand_feature_star, getString(
                                R.string.mine_click_wallet
                            ), menuChildType = 2
                        )
                    ),
                    itemLayoutType = 2
                ),

                MineMenuParentBean(
                    5,
                    getString(R.string.mine_click_other_service),
                    childMenuList = arrayListOf(
                        MineChildMenuChildBean(
                            R.drawable.brand_feature_dynamic,
                            getString(R.string.mine_click_dynamic),
                            menuChildType = 1
                        ),
                        MineChildMenuChildBean(
                            R.drawable.brand_feature_heart,
                            getString(R.string.mine_click_interested),
                            menuChildType = 8
                        ),
                        MineChildMenuChildBean(
                            R.drawable.brand_feature_help,
                            getString(R.string.mine_click_help),
                            menuChildType = 7
                        ),
                        MineChildMenuChildBean(
                            R.drawable.brand_feature_shield,
                            getString(R.string.mine_click_privacy_agreement),
                            menuChildType = 9
                        ),
                        MineChildMenuChildBean(
                            R.drawable.brand_feature_settings,
                            getString(R.string.mine_click_settings),
                            menuChildType = 11
                        )
                    ),
                    itemLayoutType = 2
                ),

                )
            // For a female profile the personal-center entry goes at index 0 of the first
            // layout-type-2 group, so that group reads personal center, then wallet.
            if (isFemaleUser()) {
                list.firstOrNull { parent ->
                    parent.itemLayoutType == 2
                }?.childMenuList?.add(
                    0,
                    MineChildMenuChildBean(
                        R.drawable.brand_feature_mine, getString(
                            R.string.mine_click_personal_center
                        ), menuChildType = 14
                    )
                )
            }
            mAdapter.setList(list)
        }
    }

    override fun initData() {
        // The event payload is ignored; the balance is re-read from loginInfo with no network
        // call.
        LiveEventBus.get("gold_balance_changed", String::class.java)
            .observe(this) {
                refreshGoldBalanceDisplay()
            }
        mBinding?.also {
            // Each observe(this) ties the subscription to this fragment's lifecycle, so nothing
            // fires after it is destroyed.
            LiveEventBus.get<Any>("updateUserDetails").observe(this) {
                mCommonViewModel.requestGetMyInfo()
            }
            // A VIP purchase can change both the chat ratio configuration and the profile, so both
            // are re-requested.
            LiveEventBus.get<Any>("payVip").observe(this) {
                mCommonViewModel.requestGetChatRatioConf()
                mCommonViewModel.requestGetMyInfo()
            }
            LiveEventBus.get<Any>("vipExpire").observe(this) {
                vipExpire = true
                mCommonViewModel.requestGetMyInfo()
            }
            LiveEventBus.get<Any>("paySuccess").observe(this) {
                mCommonViewModel.requestGetChatRatioConf()
                mCommonViewModel.requestGetMyInfo()
            }
            LiveEventBus.get<Any>("Refresh_User_MoneyInfo").observe(this) {
                mCommonViewModel.requestGetMyInfo()
            }
            // Initial profile load; it runs only when the binding exists, like the subscriptions
            // above it.
            mCommonViewModel.requestGetMyInfo()
        }
        // Asks for the invite agreement two seconds after setup; agreementListData stores its
        // content as INVITE_URL instead of opening a page.
        Handler(Looper.getMainLooper()).postDelayed({
            mCommonViewModel.requestGetAgreementList(
                Constants.agreementCodeInvite.toString(),
                false
            )
        }, 2000)
    }

    override fun initViewModel() {
        mBinding?.also { binding ->
            mViewModel.dialogLoadingLiveData.observe(this, {
                if (it.needLoading) {
                    showLoading(it.loading)
                }
            })

            // Fills the four counters on success; a null result leaves the previous numbers on
            // screen.
            mViewModel.myUserCountData.observe(this, {
                if (it.dataState == DataState.STATE_SUCCESS) {
                    it.result?.let { info ->
                        binding.tvFollow.text = info.follow.toString()
                        binding.tvFans.text = info.fans.toString()
                        binding.tvLike.text = info.appreciate.toString()
                        binding.tvCollect.text = info.colloect.toString()
                    }
                }
            })

            // Profile updates, such as the avatar URL sent by singleFileData's observer, take
            // effect on screen by reloading the profile after success.
            mViewModel.updateDetailData.observe(this, { info ->
                if (info.dataState == DataState.STATE_SUCCESS) {
                    mCommonViewModel.requestGetMyInfo()
                }
            })

            mCommonViewModel.dialogLoadingLiveData.observe(this, {
                if (it.needLoading) {
                    showLoading(it.loading)
                }
            })

            // Emissions with request 3 carry chat-detail banners and are only cached as JSON; any
            // other successful emission adds a carousel group to the menu, and a failure hides the
            // banner view.
            mCommonViewModel.bannerListData.observe(this) { bean ->
                if (bean.request == 3) {
                    // A result that is not a List becomes an empty list, and nothing is stored
                    // then.
                    val list = bean.result.result as? List<Any> ?: mutableListOf()
                    if (list.size > 0) {
                        val gson = Gson()
                        val json = gson.toJson(list)
                        LgU.d("bannerListData", json)
                        Constants.bannerChatDetailJson = json
                    }
                } else if (bean.result.dataState == DataState.STATE_SUCCESS) {
                    // Inserting at index 1 places the carousel (itemLayoutType 3) after the first
                    // menu group; a non-list result gives an empty bannerMenuList.
                    bean.result.also { info ->
                        info?.also { it1 ->
                            mAdapter.also { adapter ->
                                adapter.data.also { data ->
                                    data.add(
                                        1,
                                        MineMenuParentBean(
                                            2,
                                            getString(R.string.mine_click_other_service),
                                            childMenuList = arrayListOf(
                                                MineChildMenuChildBean(
                                                    R.drawable.brand_feature_dynamic,
                                                    "轮播图",
                                                    menuChildType = 1
                                                )
                                            ),
                                            itemLayoutType = 3,
                                            bannerMenuList = it1.result as? MutableList<BannerListBean>
                                                ?: mutableListOf()
                                        )
                                    )
                                    // Full refresh, because an item was inserted into the
                                    // adapter's list without a ranged notification.
                                    adapter.notifyDataSetChanged()
                                }
                            }
                        }
                    }
                } else {
                    LgU.d("xxlfc", "banner 隐藏")
                    binding.banner.visibility = View.GONE
                }
            }

            /**
             * 用户数据分析
             */
            mCommonViewModel.getUserAnalyzeInfoStateListResultData.observe(
                this
            ) { info ->
                if (info.dataState == DataState.STATE_SUCCESS) {
                    // Caches the analysis result as JSON under "local_analyze_data" and passes its
                    // status to resetMenuListAnalyzeInfo.
                    val result = info.result
                    result?.also {
                        val gson = Gson()
                        val json = gson.toJson(it)
                        SpUtils.put("local_analyze_data", json)
                        resetMenuListAnalyzeInfo(it.status.toString())
                    }
                }
            }

            mCommonViewModel.myInfoData.observe(this, {
                val myInfo = it.result
                if (it.dataState == DataState.STATE_SUCCESS) {
                    // A successful emission with a null result, or one that
                    // GoldBalanceCacheUpdater.prepareProfileForDisplay rejects, ends here without
                    // resetting showCount or touching the view.
                    if (myInfo == null || !GoldBalanceCacheUpdater.prepareProfileForDisplay(myInfo)) {
                        return@observe
                    }
                }

                // Non-success emissions also reset the counter, so the next reload from onResume
                // comes two resumes later; for example, a reset to 0 makes the next resume 1 with
                // no request and the one after it 2, which requests.
                showCount = 0

                if (it.dataState == DataState.STATE_SUCCESS) {
                    it.result?.let { info ->

                        if (info.userId > 0)
                            // Persists the profile only when userId is positive, so an empty or
                            // default profile does not overwrite the saved one.
                            SpUtils.put("myInfo", Gson().toJson(info))

                        // Retries the avatar prompt that lazyInit deferred for lack of cached
                        // data, but only while the fragment is resumed; onResume covers the other
                        // case.
                        if (isResumed && profileGuidancePending) {
                            lazyInit()
                        }
                        detailsBean = info
                        // Checks the conditions for the data analysis request against the profile
                        // just stored in detailsBean.
                        getUserAnalyzeInfo()

                        if (vipExpire) {
                            ARouter.getInstance().build("/mine/VipPrivilegeActivity")
                                .withString("result", Gson().toJson(detailsBean))
                                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                .navigation()
                            vipExpire = false
                        }
                        // Reads this user's IM profile by loginInfo.userId, then writes avatar,
                        // nickname and gender from the server profile back to IM; both callbacks
                        // ignore errors.
                        V2TIMManager.getInstance().getUsersInfo(mutableListOf<String>().apply {
                            add(loginInfo.userId.toString())
                        }, object : V2TIMValueCallback<List<V2TIMUserFullInfo>?> {
                            override fun onSuccess(v2TIMUserFullInfos: List<V2TIMUserFullInfo>?) {
                                val modifiedSelf = v2TIMUserFullInfos!![0]
                                modifiedSelf.faceUrl = info.headPortrait
                                modifiedSelf.nickname = info.nickName
                                modifiedSelf.gender = info.sex
                                V2TIMManager.getInstance().setSelfInfo(
                                    modifiedSelf,
                                    object : V2TIMCallback {
                                        override fun onSuccess() {
                                        }

                                        override fun onError(code: Int, desc: String?) {
                                        }
                                    })
                            }

                            override fun onError(
                                code: Int, desc: String?
                            ) {
                            }
                        })
                        loadImage(mContext, binding.ivHeader, info.headPortrait, R.drawable.ic_head_default)
                        binding.tvName.text = info.nickName
                        // Gold is shown with at most three decimals, the same format
                        // refreshGoldBalanceDisplay uses.
                        binding.tvTitleMoney.text = "金币:${removeTrailingZeros(info.goldBalance)}"
                        binding.tvId.text = "ID:${info.userId}"
                        binding.tvSignature.text = info.remark
                        // Copies the displayed fields into the shared loginInfo and saves it as
                        // JSON, so other screens read the updated values; logInfo is cleared
                        // afterwards.
                        loginInfo.status = info.status
                        loginInfo.headPortrait = info.headPortrait
                        loginInfo.nickName = info.nickName
                        loginInfo.sex = info.sex
                        loginInfo.lvMember = info.lvMember
                        SpUtils.put("loginInfo", Gson().toJson(loginInfo))
                        logInfo = null

                        SpUtils.put("lvMember", info.lvMember)

                        // lvMember 0 means no membership; any other value shows the expiry line
                        // and the view-privileges label.
                        if (info.lvMember == 0) {
                            binding.tvVip.text = "开通立享私信五折等8项特权"
                            binding.tvOpenVip.text = "立即开通"
                            binding.tvVipState.text = "未开通会员"
                        } else {
                            binding.tvVipState.text = "已开通会员"
                            val calendar = Calendar.getInstance()
                            // If expireTime is null or empty, the line shows tomorrow's date.
                            calendar.add(Calendar.DAY_OF_MONTH, 1)
                            // expireTime is read as "yyyy-MM-dd HH:mm:ss" after any "T" is
                            // replaced by a space, so timestamps with a T separator parse, and it
                            // is shown as yyyy/MM/dd.
                            binding.tvVip.text = "有效期至: ${
                                SimpleDateFormat("yyyy/MM/dd").format(
                                    if (info.expireTime.isNullOrEmpty()) calendar.time else
                                        SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(
                                            info.expireTime.replace("T", " ")
                                        )!!
                                )
                            }"
                            binding.tvOpenVip.text = "查看特权"
                        }
                    }
                }
            })
            mCommonViewModel.chatRatioData.observe(this, {
                // Stores the chat ratio configuration globally in Constants.chatRatioBean for
                // other screens.
                if (it.dataState == DataState.STATE_SUCCESS) {
                    it.result?.also { info ->
                        Constants.chatRatioBean = info
                    }
                }
            })

            mCommonViewModel.agreementListData.observe(this, { info ->
                if (info.dataState == DataState.STATE_SUCCESS) {
                    // Each returned agreement is handled by its code: the invite code only sets
                    // INVITE_URL, and any other code opens its content in the web view.
                    info.result?.forEach()
                    {
                        LgU.d("xxlfc", "获取协议列表 code=${it.code} content=${it.content}")
                        if (it.code == (Constants.agreementCodeInvite.toString())) {
                            // A null content becomes an empty INVITE_URL.
                            NetWorkConstants.INVITE_URL = it.content ?: ""
                            Log.d(
                                "xxlfc",
                                "邀请协议 ${Constants.agreementCodeInvite}=${NetWorkConstants.INVITE_URL}"
                            )
                        } else {
                            ARouter.getInstance().build("/common/WebViewContentActivity")
                                .withString(
                                    "KEY_WEBVIEW_PATH",
                                    it.content
                                )
                                .withString(
                                    "KEY_WEBVIEW_TITLE",
                                    it.title
                                ).navigation()
                        }
                    }

                }
            })
            // Single-agreement responses, such as the privacy agreement requested from menu type
            // 9, open directly in the web view with their title.
            mCommonViewModel.agreementData.observe(this, { info ->
                if (info.dataState == DataState.STATE_SUCCESS) {
                    info.result?.apply {
                        ARouter.getInstance().build("/common/WebViewContentActivity").withString(
                            "KEY_WEBVIEW_PATH",
                            content
                        )
                            .withString(
                                "KEY_WEBVIEW_TITLE",
                                title
                            ).navigation()
                    }
                }
            })
            // A fresh upload token triggers the upload of imagePath; an empty string is stored
            // when the token result carries no data.
            mCommonViewModel.qiNiuTokenData.observe(this, { info ->
                if (info.dataState == DataState.STATE_SUCCESS) {
                    Constants.qiNiuToken = info.result?.data ?: ""
                    mCommonViewModel.uploadImage(imagePath, UploadType.TYPE_0)
                }
            })

            // The uploaded file's key is joined to IMAGE_HTTP and sent as detail field 1;
            // updateDetailData's observer then reloads the profile.
            mCommonViewModel.singleFileData.observe(this, { info ->
                mViewModel.requestUpdateDetail(1, NetWorkConstants.IMAGE_HTTP + info.key)
            })
        }
    }

    /**
     * Formats with pattern "#.###": 12.5 becomes "12.5", 3.0 becomes "3" and 1.23456 becomes
     * "1.235".
     */
    fun removeTrailingZeros(number: Double): String {
        val format = DecimalFormat("#.###")
        return format.format(number) ?: "0"
    }

    /**
     * Requests data analysis one second later, and only when detailsBean has isReal 1 and status 2
     * and the cached myInfo has sex 2.
     */
    private fun getUserAnalyzeInfo() {
        // 判断是否实名，sex 2=女 1=男
        if (detailsBean.isReal == 1 && detailsBean.status == 2) {
            if (myInfo.sex == 2) {
                Handler(Looper.getMainLooper()).postDelayed({
                    // The delayed task can run after the fragment has left its activity, so the
                    // request is sent only while it is still added.
                    if (isAdded && !isDetached) {
                        mCommonViewModel.GetUserDataAnalysis(
                            callBack = object :
                                OnRequestAnalyzeInfoLimitCallBack {
                                override fun onAchieve(objInfo: GetUserDataAnalysisBean?) {
                                    // A non-null result updates the menu through
                                    // resetMenuListAnalyzeInfo; a null one re-issues the request
                                    // without a callback, so that second result reaches only the
                                    // view model's own LiveData.
                                    if (objInfo != null) {
                                        resetMenuListAnalyzeInfo(objInfo.status.toString())
                                    } else {
                                        this@MineFragment.mCommonViewModel.GetUserDataAnalysis()
                                    }
                                }
                            })
                    }
                }, 1000)

            }
        }
    }

    /**
     * Every tap handled here first passes ensureMyInfoForAction and then refreshes detailsBean
     * from myInfo.
     */
    override fun click(view: View) {
        if (!mCommonViewModel.ensureMyInfoForAction()) {
            return
        }
        detailsBean = myInfo
        mBinding?.also {
            when {
                // The edit icon and the header area both open the personal data editor.
                view == it.ivEdit || view == it.clHead -> {
                    ARouter.getInstance().build("/mine/PersonalDataActivity").navigation()
                }

                view == it.ivHeader -> {
                    // Opens the public profile page for the logged-in user's id.
                    ARouter.getInstance().build("/home/PersonalDetailsActivity")
                        .withInt("userId", loginInfo.userId).navigation()
                }

                view == it.tvSignature -> {
                    // Passes the currently displayed signature text so the editor starts from it.
                    ARouter.getInstance().build("/mine/PersonalSignatureActivity")
                        .withString(
                            "result",
                            it.tvSignature.text.toString(),
                        ).navigation()
                }

                view == it.llFollow -> {
                    ARouter.getInstance().build("/mine/MyFollowActivity").navigation()
                }

                view == it.llFans -> {
                    ARouter.getInstance().build("/mine/MyFansActivity").navigation()
                }

                view == it.llLike -> {
                    ARouter.getInstance().build("/mine/MyLikeDynamicActivity").navigation()
                }

                view == it.llCollect -> {
                    ARouter.getInstance().build("/mine/MyCollectDynamicActivity").navigation()
                }

                view == it.ClVip -> {
                }

                view == it.layMoneyMine -> {
                    ARouter.getInstance().build("/mine/MyBeanActivity").navigation()
                }

                view == it.layInviteMine -> {
                    ARouter.getInstance().build("/mine/InviteActivity").navigation()
                }

                view == it.ClTask -> {

                }

            }
        }
    }


    // 女性用户未设置头像时，每天首次提示上传头像
    override fun lazyInit() {
        // With no cached profile the prompt is deferred; onResume or the next profile load calls
        // this method again once data exists.
        profileGuidancePending = cachedMyInfo == null
        if (profileGuidancePending) return
        // TimeUtils.isTodayFirstHead limits the prompt to its first pass of the day.
        if (TimeUtils.isTodayFirstHead()) {
            val info = myInfo
            if (info.sex == 2) {
                // A missing avatar or one whose URL contains "man.jpg" counts as no avatar.
                if (info.headPortrait.isNullOrEmpty() || info.headPortrait.contains("man.jpg")) {
                    // Confirming the tip shows a permission explanation dialog and requests
                    // storage and camera permissions; the dialog is dismissed once RxPermissions
                    // reports the combined result.
                    NewUploadHeadTipDialog(context = mContext, okCallBack = {
                        val arr = arrayOf<String>(
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.CAMERA,
                        )
                        val permissDialog = PermissionUtils.checkPermissionWithDialog(
                            requireActivity(),
                            arr, "存储权限:用于用户选取本地图片上传头像；\n相机权限:用于拍照上传头像；"
                        )
                        RxPermissions(this)
                            .request(
                                Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.CAMERA,
                            ).subscribe { aBoolean ->
                                permissDialog?.dismiss()
                                // Only a grant of all three permissions gives true; then clickType
                                // 1 opens the camera and clickType 2 the album.
                                if (aBoolean) {
                                    // One image, compressed and cropped, filtered by a file-size
                                    // limit of 200; the first result's compressed path becomes
                                    // imagePath.
                                    val listMenu = arrayListOf(
                                        DialogMenuBean(menuName = "拍照上传", clickType = 1),
                                        DialogMenuBean(menuName = "从相册选择", clickType = 2)
                                    )
                                    MoreMenuDialog(
                                        mContext,
                                        data = listMenu,
                                        clickCallBack = { itemData ->
                                            PictureSelectorUtils().selectPic(
                                                this,
                                                itemData.clickType == 1,
                                                maxSelectNum = 1,
                                                isCompress = true,
                                                crop = true,
                                                mFilterMaxFileSize = 200
                                            ) { result: MutableList<LocalMedia> ->
                                                imagePath = result[0].compressPath
                                                // Starts the avatar upload for imagePath through the
                                                // common view model's uploadImage2.
                                                mCommonViewModel.uploadImage2(
                                                    mContext,
                                                    imagePath,
                                                    UploadType.TYPE_0, true, 3
                                                )
                                            }
                                        }).show()
                                } else {
                                    // Without the permissions, the dialog's option 2 opens the
                                    // app's system settings page.
                                    OpenPermissionDialog(
                                        mContext,
                                        "选择头像需要读取储存卡、相机权限",
                                        onSelectClickListener = {
                                            if (it == 2)
                                                AppUtil.toSettings(mContext)
                                        }
                                    ).show()
                                }
                            }
                    }, cancelCallBack = {
                    }).show()
                }
            }
        }
    }

    /**
     * 用本地 [loginInfo] 的金币余额刷新顶部显示。
     */
    private fun refreshGoldBalanceDisplay() {
        // Reads only the locally cached balance, so it reflects whatever loginInfo last received,
        // from the profile observer or elsewhere.
        mBinding?.tvTitleMoney?.text = "金币:${removeTrailingZeros(loginInfo.goldBalance)}"
    }

    /**
     * On each resume this retries a deferred prompt, refreshes gold from cache, reloads the
     * profile on every second resume and reloads the counters every time.
     */
    override fun onResume() {
        if (profileGuidancePending && cachedMyInfo != null) {
            lazyInit()
        }
        refreshGoldBalanceDisplay()
        showCount++
        if (showCount % 2 == 0) {
            mCommonViewModel.requestGetMyInfo()
        }
        // The follow, fan, like and collect counts are re-requested on every resume, unlike the
        // profile.
        mViewModel.requestGetMyUserCount()
        super.onResume()
    }

    /**
     * Reads the cached myInfo, so the result depends on profile data present when initView runs.
     */
    private fun isFemaleUser() = myInfo.sex == 2

    fun resetMenuListAnalyzeInfo(strResult: String?) {
    }


}
