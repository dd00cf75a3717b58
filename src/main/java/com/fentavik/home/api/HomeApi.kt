/*
 * Retrofit service for the home screens: the activity label, recommended users, the video-chat
 * user grid, user and post search, and topics. Every call is a suspend function that returns its
 * data inside a BaseResp. The paths are relative to the Retrofit base URL.
 */
package com.fentavik.home.api

import com.fentavik.common.bean.DynamicItemBean
import com.fentavik.common.bean.TopicItemBean
import com.fentavik.common.bean.UserBean
import com.fentavik.common.network.BaseResp
import com.fentavik.common.params.RequestParams
import com.fentavik.home.bean.ActivityInfoBean
import com.fentavik.home.bean.PageListBean
import com.fentavik.home.bean.PeopleNearbyBean
import com.fentavik.home.bean.VideoChatsBean
import com.fentavik.home.params.PeopleNearbyParams
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/** The home module's server API. */
interface HomeApi {
    @GET("api/v1/Platform/GetPmActivity")
    suspend fun getActivity(): BaseResp<ActivityInfoBean>

    /**
     * This is the only call with a body: the filters, the page and the already-shown ids travel in
     * PeopleNearbyParams inside RequestParams.
     */
    @POST("api/v1/User/GetPeopleNearby")
    suspend fun getPeopleNearby(@Body params: RequestParams<PeopleNearbyParams>): BaseResp<PeopleNearbyBean>

    /**
     * This list is paged by pageIndex alone.
     */
    @GET("api/v1/User/GetUserWomenList")
    suspend fun getUserWomenList(@Query("pageIndex") pageIndex: Int): BaseResp<VideoChatsBean>

    @GET("api/v1/Search/SearchUser")
    suspend fun searchUser(@Query("keyword") keyword: String, @Query("pageIndex") pageIndex: Int): BaseResp<PageListBean<UserBean>>

    /** Posts whose text has the keyword, or of one topic, or of one user (0 = any). */
    @GET("api/v1/Search/SearchDynamic")
    suspend fun searchDynamic(
        @Query("keyword") keyword: String,
        @Query("topicId") topicId: Int,
        @Query("userId") userId: Int,
        @Query("pageIndex") pageIndex: Int
    ): BaseResp<PageListBean<DynamicItemBean>>

    @GET("api/v1/Search/GetHotTopic")
    suspend fun getHotTopic(): BaseResp<List<TopicItemBean>>

    /**
     * Returns one topic by its id.
     */
    @GET("api/v1/Search/GetTopic")
    suspend fun getTopic(@Query("id") id: Int): BaseResp<TopicItemBean>
}
