package com.fentavik.message.api

import com.fentavik.common.bean.Result
import com.fentavik.common.network.BaseResp
import com.fentavik.common.params.CreatRoomDataParams
import com.fentavik.common.params.RequestParams
import com.fentavik.message.bean.InviteGiftBean
import com.fentavik.message.bean.RefuseInviteGiftBean
import com.fentavik.message.bean.SetChatTextBean
import com.fentavik.message.bean.UserOperateListBean
import com.fentavik.message.params.ReadMessageParams
import com.fentavik.message.params.SetChatTextParams
import com.fentavik.message.params.UserOperateParams
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Query

/** The message module's server API: interaction lists and read marks, greeting text, call rooms. */
interface MessageApi {
    @POST("api/v1/User/QueryUserOperate")
    suspend fun requestQueryUserOperate(@Body params: RequestParams<UserOperateParams>): BaseResp<UserOperateListBean>?

    @POST("api/v1/Chat/ReadMess")
    suspend fun requestReadMess(@Body params: RequestParams<ReadMessageParams>): BaseResp<Result>?

    @POST("api/v1/Chat/SetChatText")
    suspend fun requestSetChatText(@Body params: RequestParams<SetChatTextParams>): BaseResp<SetChatTextBean>?

    @POST("api/v1/UserAnchor/CreateRoomEvent")
    suspend fun requestCreateRoomEvent(@Body params: RequestParams<CreatRoomDataParams>): BaseResp<Result>

    @POST("api/v1/UserAnchor/CreateRoomEventEqualPreferential")
    suspend fun requestCreateRoomEventPreferential(@Body params: RequestParams<CreatRoomDataParams>): BaseResp<Result>

    /** Records the start of a connected call's room. */
    @POST("api/v1/UserAnchor/GetCallRoomTime")
    suspend fun requestGetCallRoomTime(@Query("roomId") roomId: String): BaseResp<Result>

    /** Invites the peer of a call to give num of a gift: a pre-order the peer pays on agreeing. */
    @POST("api/v1/Gift/CreatePreGiveGiftOrder")
    suspend fun requestCreatePreGiveGiftOrder(
        @Query("giftId") giftId: Int, @Query("num") num: Int, @Query("totalPrice") totalPrice: String, @Query("destUserId") destUserId: String,
    ): BaseResp<InviteGiftBean>

    /** The invited user pays the gift invitation's pre-order. */
    @POST("api/v1/Gift/PassPreGiftOrder")
    suspend fun requestPassPreGiftOrder(@Query("orderNo") orderNo: String): BaseResp<RefuseInviteGiftBean>

    @POST("api/v1/Gift/RefusePreGiftOrder")
    suspend fun requestRefusePreGiftOrder(@Query("orderNo") orderNo: String): BaseResp<RefuseInviteGiftBean>
}
