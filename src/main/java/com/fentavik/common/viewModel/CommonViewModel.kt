package com.fentavik.common.viewModel

import android.content.Context
import androidx.lifecycle.MutableLiveData
import com.fentavik.common.api.CommonApi
import com.fentavik.common.bean.AVDialBean
import com.fentavik.common.bean.AgreementBean
import com.fentavik.common.bean.BannerListBean
import com.fentavik.common.bean.ChatRatioBean
import com.fentavik.common.bean.DataBean
import com.fentavik.common.bean.GetUserDataAnalysisBean
import com.fentavik.common.bean.GiftBean
import com.fentavik.common.bean.GoldSetMealItemBean
import com.fentavik.common.bean.MarksconfigBean
import com.fentavik.common.bean.MyInfoBean
import com.fentavik.common.bean.MyMountsBean
import com.fentavik.common.bean.NewGiveGiftBean
import com.fentavik.common.bean.Result
import com.fentavik.common.bean.SayHiTaskBean
import com.fentavik.common.bean.SubPayBean
import com.fentavik.common.bean.TaskConfigurationBean
import com.fentavik.common.bean.UploadType
import com.fentavik.common.bean.UserBean
import com.fentavik.common.bean.UserVideoMp4UrlBean
import com.fentavik.common.bean.VersionBean
import com.fentavik.common.call.CallDialRequestCoordinator
import com.fentavik.common.call.FreeCallParameters
import com.fentavik.common.callback.OnRequestAnalyzeInfoLimitCallBack
import com.fentavik.common.network.BaseResp
import com.fentavik.common.network.DataState
import com.fentavik.common.network.RequestResult
import com.fentavik.common.network.RetrofitManager
import com.fentavik.common.params.RequestParams
import com.fentavik.common.params.SubPayParams
import com.fentavik.common.support.Constants
import com.fentavik.common.support.cachedMyInfo
import com.fentavik.common.support.loginInfo
import com.fentavik.common.utils.GoldBalanceCacheUpdater
import com.fentavik.common.utils.SpUtils
import com.fentavik.common.utils.qiNiu.QiNiuInfo
import com.google.gson.Gson
import java.io.File
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * The view model every module shares: the user's profile and balance, payment orders, gifts,
 * greetings, call dialing, agreements, banners and uploads, each request answering into its
 * LiveData.
 */
class CommonViewModel(val service: CommonApi = RetrofitManager.getService(CommonApi::class.java)) : BaseViewModel() {
    val myInfoData = MutableLiveData<BaseResp<MyInfoBean>>()
    val userDetailData = MutableLiveData<BaseResp<UserBean>>()
    val getHisPageData = MutableLiveData<BaseResp<UserBean>>()
    val setFollowData = MutableLiveData<BaseResp<Result>>()
    val createInterestData = MutableLiveData<BaseResp<Result>>()
    val nyMountsData = MutableLiveData<BaseResp<MyMountsBean>>()
    val getUserAnalyzeInfoStateListResultData = MutableLiveData<BaseResp<GetUserDataAnalysisBean>>()
    val checkBalanceGoldData = MutableLiveData<BaseResp<DataBean>>()
    val goldQueryListData = MutableLiveData<BaseResp<List<GoldSetMealItemBean>>>()
    val walletCreateOrderData = MutableLiveData<BaseResp<DataBean>>()
    val subPayData = MutableLiveData<BaseResp<SubPayBean>>()
    val giftConfData = MutableLiveData<BaseResp<List<GiftBean>>>()
    val newGiveGiftOrderData = MutableLiveData<BaseResp<NewGiveGiftBean>>()
    val chatRatioData = MutableLiveData<BaseResp<ChatRatioBean>>()
    val aVDialC2CData = MutableLiveData<BaseResp<AVDialBean?>>()
    /** The dial answer for an incoming call's eligibility check. */
    val aVDialC2CData2 = MutableLiveData<BaseResp<AVDialBean?>>()
    val aVDialData = MutableLiveData<BaseResp<AVDialBean>>()
    val avDialData get() = aVDialData
    val getUserVideoUrlCData = MutableLiveData<BaseResp<UserVideoMp4UrlBean?>>()
    val sayHiTaskData = MutableLiveData<BaseResp<SayHiTaskBean>>()
    val sayHelloTaskDataMale = MutableLiveData<BaseResp<SayHiTaskBean>>()
    val sayHelloManyTaskDataMale = MutableLiveData<BaseResp<SayHiTaskBean>>()
    /** request is the greeted user's id. */
    val sayHelloTaskDataFemale = MutableLiveData<RequestResult<SayHiTaskBean>>()
    val sendSmsLiveData = MutableLiveData<BaseResp<Result>>()
    val versionData = MutableLiveData<BaseResp<VersionBean>>()
    /** request is the banner position. */
    val bannerListData = MutableLiveData<RequestResult<List<BannerListBean>>>()
    val agreementData = MutableLiveData<BaseResp<AgreementBean>>()
    val agreementListData = MutableLiveData<BaseResp<List<AgreementBean>>>()
    val finishTaskData = MutableLiveData<BaseResp<TaskConfigurationBean>>()
    val marksConfigData = MutableLiveData<BaseResp<MutableList<MarksconfigBean>>>()
    val qiNiuTokenData = MutableLiveData<BaseResp<QiNiuInfo>>()
    val singleFileData = MutableLiveData<UploadedFile>()
    val multipleFileData = MutableLiveData<MutableList<UploadedFile>>()

    private var cancelPendingDial: (() -> Unit)? = null

    /** The state of the latest male greeting to each user, kept across list pages. */
    private val maleAccostStates = HashMap<Int, DataState>()

    /**
     * True when the own profile is cached; otherwise it is fetched and the action must wait.
     */
    fun ensureMyInfoForAction(): Boolean {
        if (cachedMyInfo != null) return true
        showToast("正在获取个人信息，请稍后重试")
        requestGetMyInfo(true)
        return false
    }

    fun requestGetMyInfo(needLoading: Boolean = false) = launch(needLoading) {
        val request = GoldBalanceCacheUpdater.beginRequest(loginInfo.userId)
        executeResp({
            service.getMyInfo().also { resp ->
                resp.result?.let { GoldBalanceCacheUpdater.acceptProfile(request, it) }
            }
        }, myInfoData)?.result?.takeIf { it.userId > 0 }?.let {
            SpUtils.put("myInfo", Gson().toJson(it))
        }
    }

    fun requestGetUserDetail(userId: Int) = launch(true) {
        executeResp({ service.getUserDetail(userId) }, userDetailData)
    }

    fun requestGetHisPage(userId: Int) = launch(true) {
        executeResp({ service.getHisPage(userId) }, getHisPageData)
    }

    /** type 1 follows, 2 unfollows; source and position tell where the follow was made. */
    fun requestSetFollow(userId: Int, type: Int, source: Int, position: Int, needLoading: Boolean) = launch(needLoading) {
        executeResp({ service.setFollow(userId, type, source, position) }, setFollowData)
    }

    /** Records how long the user looked at another user's page. */
    fun requestCreateInterest(userId: Int, type: Int, seconds: Int) = launch {
        executeResp({ service.createInterest(userId, type, seconds) }, createInterestData)
    }

    fun requestGetMyMounts(userId: Int) = launch {
        executeResp({ service.getMyMounts(userId) }, nyMountsData)
    }

    fun GetUserDataAnalysis(callBack: OnRequestAnalyzeInfoLimitCallBack? = null) = launch {
        val resp = executeResp({ service.getUserDataAnalysis() }, getUserAnalyzeInfoStateListResultData)
        callBack?.onAchieve(resp?.result?.takeIf { resp.isSuccess })
    }

    /**
     * The balance; when publishBalanceChange is set it is also stored and announced on
     * "gold_balance_changed". onDone runs after the answer arrived.
     */
    fun requestCheckBalanceGold(
        needLoading: Boolean = false,
        publishBalanceChange: Boolean = false,
        onDone: (() -> Unit)? = null
    ) = launch(needLoading) {
        val userId = loginInfo.userId
        val request = GoldBalanceCacheUpdater.beginRequest(userId)
        val resp = executeResp({ service.checkBalanceGold() }, checkBalanceGoldData)
        if (resp != null && resp.isSuccess && publishBalanceChange) {
            GoldBalanceCacheUpdater.applyIfLatest(userId, request, resp.result?.data)
        }
        onDone?.invoke()
    }

    fun requestGoldQueryList(type: Int) = launch(true) {
        executeResp({ service.goldQueryList(type) }, goldQueryListData)
    }

    /** The order number arrives as walletCreateOrderData's data. */
    fun requestWalletCreateOrder(setMealId: Int, payType: Int) = launch(true) {
        executeResp({ service.walletCreateOrder(setMealId, payType) }, walletCreateOrderData)
    }

    fun requestSubPay(params: SubPayParams) = launch(true) {
        executeResp({ service.subPay(RequestParams(params)) }, subPayData)
    }

    fun requestGetGiftConf(tab: Int) = launch {
        executeResp({ service.getGiftConf(tab) }, giftConfData)
    }

    /** Gives num of the gift to the user of the call. */
    fun requestCreateGiveGiftOrder(gift: GiftBean, num: Int) = launch(true) {
        val destUserId = Constants.currentAVCallUserID.toIntOrNull() ?: 0
        executeResp({ service.createGiveGiftOrder(destUserId, gift.id, num, null, SCENE_CALL, 0) }, newGiveGiftOrderData)
    }

    /** Sends a gift again from the chat; the server checks total against the gift's price. */
    fun requestCreateGiftOrder(destUserId: Int, num: Int, total: Double, scene: Int, giftId: Int, source: Int) = launch(true) {
        executeResp({ service.createGiveGiftOrder(destUserId, giftId, num, total, scene, source) }, newGiveGiftOrderData)
    }

    fun requestGetChatRatioConf(needLoading: Boolean = false) = launch(needLoading) {
        executeResp({ service.getChatRatioConf() }, chatRatioData)
    }

    /**
     * Dials a user: free calls take their parameters locally (FreeCallParameters) after the
     * blacklist check. With dial false only the parameters are delivered (an incoming call's
     * prices).
     */
    fun requestAVDialC2C(userId: Int, callType: Int, needLoading: Boolean = true, dial: Boolean = true) {
        if (!dial) {
            launch(needLoading) { executeResp({ FreeCallParameters.response() }, aVDialC2CData2) }
            return
        }
        // A newer dial replaces the one still waiting for its blacklist check.
        cancelPendingDial?.invoke()
        val ticket = CallDialRequestCoordinator.begin(userId, callType) ?: return
        val delivered = Ref.BooleanRef()
        val job = launch(needLoading) { OutgoingCallPreparer(ticket, loginInfo.token, delivered, this)() }
        job.invokeOnCompletion { if (!delivered.element) CallDialRequestCoordinator.cancel(ticket) }
        cancelPendingDial = CancelJobAction(job)
    }

    /** A video-chat card's dial, which replaces a quick-match call that is still waiting. */
    fun requestAVDialC2CForQuickReplacement(userId: Int, mediaType: Int) = requestAVDialC2C(userId, mediaType)

    fun requestAVDial(type: Int) = launch(true) {
        executeResp({ service.avDial(type) }, aVDialData)
    }

    fun getChatVideoUrl(userId: Int, needLoading: Boolean) = launch {
        ChatVideoUrlLoader(needLoading, this, userId)()
    }

    /** A woman's greeting; the page shows it as sent while it is loading. */
    fun requestSayHello(userId: Int) = launch {
        sayHelloTaskDataFemale.value = RequestResult(userId, BaseResp<SayHiTaskBean>().apply { dataState = DataState.STATE_LOADING })
        executeResp({ service.sayHello(userId) }, null)?.let { sayHelloTaskDataFemale.value = RequestResult(userId, it) }
    }

    /** A man's greeting; maleAccostState keeps its state for the list. */
    fun requestManSayHello(userId: Int) = launch {
        maleAccostStates[userId] = DataState.STATE_LOADING
        sayHelloTaskDataMale.value = BaseResp<SayHiTaskBean>().apply { dataState = DataState.STATE_LOADING }
        val resp = executeResp({ service.manSayHello(userId) }, sayHiTaskData)
        maleAccostStates[userId] = resp?.dataState ?: DataState.STATE_FAILED
        resp?.let { sayHelloTaskDataMale.value = it }
    }

    fun maleAccostState(userId: Int): DataState? = maleAccostStates[userId]

    fun requestSendSms(mobile: String?) = launch(true) {
        executeResp({ service.sendSms(mobile.orEmpty()) }, sendSmsLiveData)
    }

    fun requestGetNewVersion() = launch {
        executeResp({ service.getNewVersion() }, versionData)
    }

    fun requestGetBannerList(position: Int) = launch {
        executeResp({ service.getBannerList(position) }, null)?.let { bannerListData.value = RequestResult(position, it) }
    }

    fun requestGetAgreement(code: String) = launch(true) {
        executeResp({ service.getAgreement(code) }, agreementData)
    }

    fun requestGetAgreementList(code: String, needLoading: Boolean = false) = launch(needLoading) {
        executeResp({ service.getAgreementList(code) }, agreementListData)
    }

    fun requestFinishTask(taskKey: String) = launch(true) {
        executeResp({ service.finishTask(taskKey) }, finishTaskData)
    }

    fun requestGetMarksConfig() = launch(true) {
        executeResp({ service.getMarksConfig() }, marksConfigData)
    }

    /** Uploads one file with the stored upload token; the key arrives in singleFileData. */
    fun uploadImage(path: String, type: UploadType) = upload(listOf(path), type, 0, false, true)

    fun uploadMultiple(paths: List<String>, type: UploadType) = upload(paths, type, 0, false, false)

    /** Like uploadImage, fetching the upload token first when none is stored. */
    fun uploadImage2(context: Context, path: String, type: UploadType, needLoading: Boolean, scene: Int) =
        upload(listOf(path), type, scene, needLoading, true)

    fun uploadMultiple2(context: Context, paths: List<String>, type: UploadType, needLoading: Boolean, scene: Int = 0) =
        upload(paths, type, scene, needLoading, false)

    /**
     * Without a token the token is fetched into qiNiuTokenData, where a page that observes it
     * starts the upload again; with no such page the upload goes on at once.
     */
    private fun upload(paths: List<String>, type: UploadType, scene: Int, needLoading: Boolean, single: Boolean) = launch(needLoading) {
        if (Constants.qiNiuToken.isBlank()) {
            val resp = executeResp({ service.getUploadToken() }, null) ?: return@launch
            Constants.qiNiuToken = resp.result?.data.orEmpty()
            qiNiuTokenData.value = resp
            if (qiNiuTokenData.hasActiveObservers() || Constants.qiNiuToken.isBlank()) return@launch
        }
        val files = paths.mapIndexedNotNull { index, path ->
            val bytes = withContext(Dispatchers.IO) { File(path).takeIf { it.isFile }?.readBytes() } ?: return@mapIndexedNotNull null
            executeResp({ service.upload(Constants.qiNiuToken, type.name, scene, bytes.toRequestBody()) }, null)
                ?.takeIf { it.isSuccess }?.result?.data?.let { UploadedFile(it, index) }
        }
        if (single) files.firstOrNull()?.let { singleFileData.value = it } else multipleFileData.value = files.toMutableList()
    }

    private companion object {
        /** The gift order's scene: 2 in a call, 3 in a chat. */
        const val SCENE_CALL = 2
    }
}
