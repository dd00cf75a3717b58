package com.fentavik.message.viewModel

import androidx.lifecycle.MutableLiveData
import com.fentavik.common.bean.Result
import com.fentavik.common.helper.inviteGift.InviteGiftOrders
import com.fentavik.common.network.BaseResp
import com.fentavik.common.network.RequestResult
import com.fentavik.common.params.CreatRoomDataParams
import com.fentavik.common.params.RequestParams
import com.fentavik.common.viewModel.BaseViewModel
import com.fentavik.message.api.MessageApi
import com.fentavik.message.bean.AVFitBean
import com.fentavik.message.bean.InviteGiftBean
import com.fentavik.message.bean.RefuseInviteGiftBean

/**
 * The message module's requests: the call room a dial opens, gift invitations answered during a
 * call, and (through the request helpers beside it) interaction lists, read marks and the greeting
 * text.
 */
class MessageViewModel(val service: MessageApi) : BaseViewModel() {
    /** The quick-match partner (quick match is off in this package, so nothing requests it). */
    val AVFitData = MutableLiveData<BaseResp<AVFitBean>>()
    val createPreGiveGiftOrderData = MutableLiveData<BaseResp<InviteGiftBean>>()
    val refusePreGiftOrderData = MutableLiveData<RequestResult<RefuseInviteGiftBean>>()
    val passPreGiftOrderData = MutableLiveData<RequestResult<RefuseInviteGiftBean>>()
    val creatRoomData = MutableLiveData<RequestResult<Result>>()

    /** The quick-dating call MainActivity waits for: its callee and room type. */
    var quickDating_DestUserId = 0
    var quickDating_RoomType = 0

    fun requestCreateRoomEvent(userId: Int, cardCount: Int, roomType: Int, destUserId: Int, roomId: Int) = launch {
        val params = CreatRoomDataParams(userId, cardCount, roomType, destUserId, roomId)
        executeResp({ service.requestCreateRoomEvent(RequestParams(params)) }, null)?.let { creatRoomData.value = RequestResult(params, it) }
    }

    fun requestCreateRoomEventPreferential(userId: Int, cardCount: Int, roomType: Int, destUserId: Int, roomId: Int) = launch {
        val params = CreatRoomDataParams(userId, cardCount, roomType, destUserId, roomId)
        executeResp({ service.requestCreateRoomEventPreferential(RequestParams(params)) }, null)?.let { creatRoomData.value = RequestResult(params, it) }
    }

    /** The gift invitation's pre-order (action "createOrder"); the call page sends the invitation once it is made. */
    fun requestCreateGiftOrder(action: String, remark: String, giftType: Int, totalPrice: String, num: String, giftId: Int, destUserId: String) = launch(true) {
        executeResp({ service.requestCreatePreGiveGiftOrder(giftId, num.toInt(), totalPrice, destUserId) }, createPreGiveGiftOrderData)
    }

    fun requestPassPreGiftOrder(request: InviteGiftOrders.Request) = launch(true) {
        executeResp({ service.requestPassPreGiftOrder(request.prepared.orderNo) }, null)?.let { passPreGiftOrderData.value = RequestResult(request, it) }
    }

    fun requestRefusePreGiftOrder(request: InviteGiftOrders.Request) = launch {
        executeResp({ service.requestRefusePreGiftOrder(request.prepared.orderNo) }, null)?.let { refusePreGiftOrderData.value = RequestResult(request, it) }
    }
}
