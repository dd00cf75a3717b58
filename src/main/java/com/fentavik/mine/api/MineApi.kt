/*
 * Declares the mine module's server calls as Retrofit suspend functions, each a POST whose answer
 * comes back as a BaseResp around a bean or a plain Result. Requests go out in one of two shapes:
 * a few pass bare ids and values as query parameters, while the rest wrap a params object in
 * RequestParams and send it as the JSON body. moduleMine builds the implementation through
 * RetrofitManager.getService as a Koin factory and hands it to MineViewModel.
 */
package com.fentavik.mine.api

import com.fentavik.common.bean.Result
import com.fentavik.common.network.BaseResp
import com.fentavik.common.params.ContactUsParams
import com.fentavik.common.params.RequestParams
import com.fentavik.mine.bean.CompareFaceBean
import com.fentavik.mine.bean.FaceAuthResult
import com.fentavik.mine.bean.MarksBillBean
import com.fentavik.mine.bean.MyUserCountBean
import com.fentavik.mine.bean.TaskBean
import com.fentavik.mine.params.*
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Query

/** The mine module's server API: profile edits, face checks, payment accounts, points, chat settings. */
interface MineApi {
    /**
     * Sends only the user id, as a query parameter, and gets back the follow, fan, liked and
     * collected counts.
     */
    @POST("api/v1/User/GetMyUserCount")
    suspend fun requestGetMyUserCount(@Query("userId") userId: Int): BaseResp<MyUserCountBean>

    @POST("api/v1/User/UpdateDetail")
    suspend fun requestUpdateDetail(@Body params: RequestParams<UpdateUserDetailsParams>): BaseResp<Result>

    /**
     * The new sex travels as a query parameter beside the user id, not in a RequestParams body.
     */
    @POST("api/v1/User/UpdateSex")
    suspend fun requestUpdateSex(@Query("userId") userId: Int, @Query("sex") sex: Int): BaseResp<Result>

    @POST("api/v1/User/UpdateUserDetail")
    suspend fun requestUpdateUserDetail(@Body params: RequestParams<UpdateUserInfoParams>): BaseResp<Result>

    @POST("api/v1/User/CompareFace")
    suspend fun requestCompareFace(@Body params: RequestParams<CompareFaceParams>): BaseResp<CompareFaceBean>

    /**
     * Unlike CompareFace, this submission answers with FaceAuthResult, which also carries a server
     * message.
     */
    @POST("api/v1/User/SubmitRealAuth")
    suspend fun requestSubmitRealAuth(@Body params: RequestParams<SubmitRealAuthParams>): BaseResp<FaceAuthResult>

    /**
     * This is the Alipay form of the endpoint; the bank-card form below posts to the same path
     * with other params.
     */
    @POST("api/v1/User/UpdatePayAccount")
    suspend fun requestUpdatePayAccount(@Body params: RequestParams<UpdateAlipayAccountParams>): BaseResp<Result>

    /** The bank-card form of requestUpdatePayAccount (one JVM signature can't hold both). */
    @POST("api/v1/User/UpdatePayAccount")
    suspend fun requestUpdateBankCardAccount(@Body params: RequestParams<UpdateBankCardAccountParams>): BaseResp<Result>

    /**
     * Points withdrawal, separate from the wallet withdrawal at Wallet/ApplyCash below.
     */
    @POST("api/v1/Marks/ApplyCash")
    suspend fun requestMarksApplyCash(@Body params: RequestParams<MarksApplyCashParams>): BaseResp<Result>

    /**
     * Entries arrive as raw JsonObject values, so the caller decides their fields; total comes
     * with the page.
     */
    @POST("api/v1/Marks/GetBillLog")
    suspend fun requestMarksBillLog(@Body params: RequestParams<MarksBillLogParams>): BaseResp<MarksBillBean>

    @POST("api/v1/Platform/GetTaskList")
    suspend fun requestGetTaskList(@Query("userId") userId: Int): BaseResp<List<TaskBean>>

    @POST("api/v1/User/UpdateChat")
    suspend fun requestUpdateChat(@Body params: RequestParams<UpdateChatParams>): BaseResp<Result>

    @POST("api/v1/User/UpdatePush")
    suspend fun requestUpdatePush(@Body params: RequestParams<UpdatePushParams>): BaseResp<Result>

    /**
     * Wallet withdrawal: a cash amount plus an openId, pay channel and type.
     */
    @POST("api/v1/Wallet/ApplyCash")
    suspend fun requestApplyCash(@Body params: RequestParams<ApplyCashParams>): BaseResp<Result>

    @POST("api/v1/Platform/ContactUs")
    suspend fun requestContactUs(@Body params: RequestParams<ContactUsParams>): BaseResp<Result>

    @POST("api/v1/User/ApplyClose")
    suspend fun requestApplyClose(@Body params: RequestParams<ApplyCloseParams>): BaseResp<Result>

    @POST("api/v1/User/BindThirdAccount")
    suspend fun requestBindThirdAccount(@Body params: RequestParams<BindThirdAccountParams>): BaseResp<Result>

    @POST("api/v1/User/UnBindThirdAccount")
    suspend fun requestUnBindThirdAccount(@Body params: RequestParams<UnBindThirdParams>): BaseResp<Result>

    @POST("api/v1/Marks/CreateMarksOrder")
    suspend fun requestCreateMarksOrder(@Body params: RequestParams<CreateMarksOrderParams>): BaseResp<Result>

    @POST("api/v1/Chat/CreateTemplate")
    suspend fun requestCreateTemplate(@Body params: RequestParams<CreateTemplateParams>): BaseResp<Result>

    @POST("api/v1/Platform/SubFeedBack")
    suspend fun requestSubFeedBack(@Body params: RequestParams<SubFeedbackParams>): BaseResp<Result>

    @POST("api/v1/User/ApplyAppeal")
    suspend fun UserApplyAppeal(@Body params: RequestParams<ApplyAppealParams>): BaseResp<Result>

    /**
     * Takes no arguments and answers with a plain Result.
     */
    @POST("api/v1/User/GetUserInviteRule")
    suspend fun GetUserInviteRule(): BaseResp<Result>
}
