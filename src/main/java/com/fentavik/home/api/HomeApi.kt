package com.fentavik.home.api

import com.fentavik.common.network.BaseResp
import com.fentavik.common.params.RequestParams
import com.fentavik.home.bean.ActivityInfoBean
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

    @POST("api/v1/User/GetPeopleNearby")
    suspend fun getPeopleNearby(@Body params: RequestParams<PeopleNearbyParams>): BaseResp<PeopleNearbyBean>

    @GET("api/v1/User/GetUserWomenList")
    suspend fun getUserWomenList(@Query("pageIndex") pageIndex: Int): BaseResp<VideoChatsBean>
}
