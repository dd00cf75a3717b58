// Part of the API server replacement (stubs/server): the gift invitations of a call (MessageApi's
// pre-orders): the inviter asks for a gift, the invited peer pays it from the stored gold balance
// on agreeing, or refuses it. Call rooms and call time are in MessageEndpoints, gift orders in
// CommonEndpoints.
package server

import com.google.gson.JsonObject
import server.CommonEndpoints.record

object CallEndpoints {
    private const val PENDING = 0
    private const val PAID = 1
    private const val REFUSED = 2

    fun register(server: ApiServer) {
        server.route("Gift/CreatePreGiveGiftOrder") { call ->
            val me = call.userId()
            val payer = CommonEndpoints.profileOf(call, "destUserId")
            val gift = call.store.table("gifts").firstOrNull { it.get("id").asInt == call.int("giftId") }
                ?: throw ApiError(400, "礼物不存在")
            val num = call.int("num", 1).coerceAtLeast(1)
            val order = record(
                "orderNo" to "P" + System.currentTimeMillis() + call.store.newId(), "userId" to me,
                "destUserId" to payer.get("userId").asInt, "giftId" to gift.get("id").asInt, "num" to num,
                "totalPrice" to gift.get("goldCount").asDouble * num, "state" to PENDING
            )
            call.store.table("preGiftOrders").add(order)
            record("orderNo" to order.get("orderNo").asString)
        }
        server.route("Gift/PassPreGiftOrder") { call ->
            val payer = call.user()
            val order = pendingOrder(call, payer)
            val total = order.get("totalPrice").asDouble
            val gold = payer.get("goldBalance")?.asDouble ?: 0.0
            if (gold < total) throw ApiError(CommonEndpoints.CODE_NO_BEAN, "金币不足")
            payer.addProperty("goldBalance", gold - total)
            call.store.user(order.get("userId").asInt)?.let {
                it.addProperty("marks", (it.get("marks")?.asDouble ?: 0.0) + total)
            }
            answer(order, PAID)
        }
        server.route("Gift/RefusePreGiftOrder") { call -> answer(pendingOrder(call, call.user()), REFUSED) }
    }

    /** The invitation the calling user was asked to pay and hasn't answered yet. */
    private fun pendingOrder(call: Call, payer: JsonObject): JsonObject {
        val order = call.store.table("preGiftOrders").firstOrNull { it.get("orderNo").asString == call.string("orderNo") }
            ?: throw ApiError(400, "订单不存在")
        if (order.get("destUserId").asInt != payer.get("userId").asInt) throw ApiError(400, "订单不属于当前用户")
        if (order.get("state").asInt != PENDING) throw ApiError(400, "订单已处理")
        return order
    }

    private fun answer(order: JsonObject, state: Int): JsonObject {
        order.addProperty("state", state)
        return record("orderNo" to order.get("orderNo").asString, "state" to state)
    }
}
