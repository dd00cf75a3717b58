package com.fentavik.dynamic.api

import com.fentavik.common.bean.Result
import com.fentavik.common.network.BaseResp
import com.fentavik.common.params.RequestParams
import com.fentavik.dynamic.bean.DynamicListBean
import com.fentavik.dynamic.params.DynamicReleaseParams
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/** The dynamic module's server API: publishing a post or saving its draft, the feed, likes. */
interface DynamicApi {
    @POST("api/v1/Dynamic/DynamicRelease")
    suspend fun requestDynamicRelease(@Body params: RequestParams<DynamicReleaseParams>): BaseResp<Result>

    /** The published posts, newest first, a page at a time. */
    @GET("api/v1/Dynamic/GetDynamicList")
    suspend fun requestDynamicList(@Query("pageIndex") pageIndex: Int): BaseResp<DynamicListBean>

    /** Likes a post, or takes the like back. */
    @POST("api/v1/Dynamic/DynamicFabulous")
    suspend fun requestDynamicFabulous(@Query("dynamicId") dynamicId: Int): BaseResp<Result>
}
