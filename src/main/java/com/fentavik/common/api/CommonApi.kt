/*
 * Declares the backend endpoints as Retrofit suspend functions. Retrofit builds each call from the
 * annotated path relative to its base URL, appends every @Query argument to the URL and converts
 * the JSON answer into a BaseResp around the typed data. Most POST actions send their arguments
 * only as query parameters and carry no body; subPay and upload are the only ones that send a
 * body. For a suspend method that returns the body type, Retrofit throws on a network failure or a
 * non-2xx HTTP status, so callers see those failures as exceptions rather than as a BaseResp.
 */
package com.fentavik.common.api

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
import com.fentavik.common.bean.RoomInfoBean
import com.fentavik.common.bean.SayHiTaskBean
import com.fentavik.common.bean.SubPayBean
import com.fentavik.common.bean.TaskConfigurationBean
import com.fentavik.common.bean.UserBean
import com.fentavik.common.bean.UserVideoMp4UrlBean
import com.fentavik.common.bean.VersionBean
import com.fentavik.common.network.BaseResp
import com.fentavik.common.params.RequestParams
import com.fentavik.common.params.SubPayParams
import com.fentavik.common.utils.qiNiu.QiNiuInfo
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * The app's own API (/api/v1/<Controller>/<Action>) used by CommonViewModel.
 */
interface CommonApi {
    @GET("api/v1/User/GetMyInfo")
    suspend fun getMyInfo(): BaseResp<MyInfoBean>

    @GET("api/v1/User/GetUserDetail")
    suspend fun getUserDetail(@Query("userId") userId: Int): BaseResp<UserBean>

    @GET("api/v1/User/GetHisPage")
    suspend fun getHisPage(@Query("userId") userId: Int): BaseResp<UserBean>

    /**
     * All four values travel in the query string, and the POST carries no body.
     */
    @POST("api/v1/User/SetFollow")
    suspend fun setFollow(
        @Query("destUserId") destUserId: Int,
        @Query("type") type: Int,
        @Query("source") source: Int,
        @Query("position") position: Int
    ): BaseResp<Result>

    @POST("api/v1/User/CreateInterest")
    suspend fun createInterest(
        @Query("destUserId") destUserId: Int,
        @Query("type") type: Int,
        @Query("seconds") seconds: Int
    ): BaseResp<Result>

    @GET("api/v1/User/GetMyMounts")
    suspend fun getMyMounts(@Query("userId") userId: Int): BaseResp<MyMountsBean>

    @GET("api/v1/User/GetUserDataAnalysis")
    suspend fun getUserDataAnalysis(): BaseResp<GetUserDataAnalysisBean>

    /**
     * Unlike the other user lookups, this one takes userId as a String, and its data is nullable,
     * so a successful answer can still carry no video.
     */
    @GET("api/v1/User/GetChatVideoUrl")
    suspend fun getChatVideoUrl(@Query("userId") userId: String): BaseResp<UserVideoMp4UrlBean?>

    /**
     * The data is nullable, so callers must handle an answer that holds no room.
     */
    @GET("api/v1/UserAnchor/GetAvOrderInfo")
    suspend fun getAvOrderInfo(@Query("roomId") roomId: Int): BaseResp<RoomInfoBean?>

    @POST("api/v1/UserAnchor/AvDial")
    suspend fun avDial(@Query("type") type: Int): BaseResp<AVDialBean>

    @GET("api/v1/Wallet/CheckBalanceGold")
    suspend fun checkBalanceGold(): BaseResp<DataBean>

    @GET("api/v1/Wallet/GoldQueryList")
    suspend fun goldQueryList(@Query("type") type: Int): BaseResp<List<GoldSetMealItemBean>>

    @POST("api/v1/Wallet/CreateOrder")
    suspend fun walletCreateOrder(@Query("setMealId") setMealId: Int, @Query("payType") payType: Int): BaseResp<DataBean>

    /**
     * The configured converter serializes the RequestParams wrapper around SubPayParams into the
     * request body.
     */
    @POST("api/v1/Wallet/SubPay")
    suspend fun subPay(@Body params: RequestParams<SubPayParams>): BaseResp<SubPayBean>

    @GET("api/v1/Gift/GetGiftConf")
    suspend fun getGiftConf(@Query("tab") tab: Int): BaseResp<List<GiftBean>>

    @POST("api/v1/Gift/CreateGiveGiftOrder")
    suspend fun createGiveGiftOrder(
        @Query("destUserId") destUserId: Int,
        @Query("giftId") giftId: Int,
        @Query("num") num: Int,
        @Query("total") total: Double?,
        @Query("scene") scene: Int,
        @Query("source") source: Int
    ): BaseResp<NewGiveGiftBean>

    @GET("api/v1/Chat/GetChatRatioConf")
    suspend fun getChatRatioConf(): BaseResp<ChatRatioBean>

    /**
     * The data is nullable, so an answer without data reaches the caller as null rather than as an
     * error.
     */
    @GET("api/v1/Chat/GetRandom")
    suspend fun getRandom(): BaseResp<SayHiTaskBean?>

    @POST("api/v1/Chat/SayHello")
    suspend fun sayHello(@Query("destUserId") destUserId: Int): BaseResp<SayHiTaskBean>

    @POST("api/v1/Chat/ManSayHello")
    suspend fun manSayHello(@Query("destUserId") destUserId: Int): BaseResp<SayHiTaskBean>

    @POST("api/v1/Platform/SendSms")
    suspend fun sendSms(@Query("mobile") mobile: String): BaseResp<Result>

    @GET("api/v1/Platform/GetNewVersion")
    suspend fun getNewVersion(): BaseResp<VersionBean>

    @GET("api/v1/Platform/GetBannerList")
    suspend fun getBannerList(@Query("position") position: Int): BaseResp<List<BannerListBean>>

    /**
     * Takes the same code parameter as getAgreementList but answers a single agreement instead of
     * a list.
     */
    @GET("api/v1/Platform/GetAgreement")
    suspend fun getAgreement(@Query("code") code: String): BaseResp<AgreementBean>

    @GET("api/v1/Platform/GetAgreementList")
    suspend fun getAgreementList(@Query("code") code: String): BaseResp<List<AgreementBean>>

    @POST("api/v1/Platform/FinishTask")
    suspend fun finishTask(@Query("taskKey") taskKey: String): BaseResp<TaskConfigurationBean>

    /**
     * Declared as a MutableList, so callers can change the parsed list in place.
     */
    @GET("api/v1/Marks/GetMarksConfig")
    suspend fun getMarksConfig(): BaseResp<MutableList<MarksconfigBean>>

    @GET("api/v1/File/GetUploadToken")
    suspend fun getUploadToken(): BaseResp<QiNiuInfo>

    /** The body is the file itself; the answer's data is the key it is read back under. */
    @POST("api/v1/File/Upload")
    suspend fun upload(
        @Query("token") token: String,
        @Query("type") type: String,
        @Query("scene") scene: Int,
        @Body file: RequestBody
    ): BaseResp<DataBean>
}
