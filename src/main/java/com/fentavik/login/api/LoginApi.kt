/*
 * Declares the login endpoints as Retrofit suspend calls. SMS login and account binding post a
 * RequestParams body, while the others pass query parameters. Every call except weChatLogin
 * answers a LoginInfoBean; weChatLogin instead says whether the account is bound yet.
 */
package com.fentavik.login.api

import com.fentavik.common.bean.LoginInfoBean
import com.fentavik.common.network.BaseResp
import com.fentavik.common.params.RequestParams
import com.fentavik.login.bean.ThirdPartyLoginBean
import com.fentavik.login.params.BindAccountParams
import com.fentavik.login.params.LoginParams
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * The login module's API: each login answers the account with its token and IM sign.
 */
interface LoginApi {
    @POST("api/v1/Login/SmsLogin")
    suspend fun login(@Body params: RequestParams<LoginParams>): BaseResp<LoginInfoBean>

    @POST("api/v1/Login/BindAccount")
    suspend fun bindAccount(@Body params: RequestParams<BindAccountParams>): BaseResp<LoginInfoBean>

    /**
     * These go in the URL as query parameters, not in a body.
     */
    @POST("api/v1/Login/TokenVerify")
    suspend fun loginTokenVerify(
        @Query("accessToken") accessToken: String,
        @Query("carrier") carrier: String,
        @Query("inviteCode") inviteCode: String
    ): BaseResp<LoginInfoBean>

    /**
     * Answers a ThirdPartyLoginBean, whose isFirst decides whether a binding must come first.
     */
    @POST("api/v1/Login/WeChatLogin")
    suspend fun weChatLogin(@Query("openId") openId: String): BaseResp<ThirdPartyLoginBean>

    @POST("api/v1/Login/WeChatCodeLogin")
    suspend fun weChatCodeLogin(@Query("code") code: String): BaseResp<LoginInfoBean>
}
