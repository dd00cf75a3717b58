// Part of the API server replacement (stubs/server): the endpoints of the app's CommonApi
// (com.fentavik.common.api.CommonApi) over the in-memory Store. Catalogues (recharge packages,
// gifts, banners, agreements, ...) are stored configuration tables that each answer reads.
package server

import com.google.gson.JsonObject
import java.util.UUID

object CommonEndpoints {
    /** Answer codes the app reads (BaseResp): not enough gold, unknown user. */
    const val CODE_NO_BEAN = 1001
    const val CODE_USER_ERROR = 1002

    fun register(server: ApiServer) {
        seed(server.store, server.url)
        server.route("User/GetMyInfo") { it.user().deepCopy() }
        server.route("User/GetUserDetail") { profileOf(it) }
        server.route("User/GetHisPage") { call ->
            profileOf(call).apply {
                addProperty("isFollow", if (follows(call.store, call.userId(), call.int("userId"))) 1 else 0)
            }
        }
        server.route("User/SetFollow") { call ->
            val me = call.userId()
            val dest = profileOf(call, "destUserId").get("userId").asInt
            val table = call.store.table("follows")
            table.removeIf { it.get("userId").asInt == me && it.get("destUserId").asInt == dest }
            if (call.int("type") == 1) table.add(record("userId" to me, "destUserId" to dest, "source" to call.int("source")))
            success()
        }
        server.route("User/CreateInterest") { call ->
            call.store.table("interests").add(
                record("userId" to call.userId(), "destUserId" to call.int("destUserId"), "type" to call.int("type"), "seconds" to call.int("seconds"))
            )
            success()
        }
        server.route("User/GetMyMounts") { call ->
            val userId = call.int("userId")
            call.store.table("mounts").firstOrNull { it.get("userId").asInt == userId }?.deepCopy()
                ?: record("userId" to userId, "isSetting" to 0)
        }
        server.route("User/GetUserDataAnalysis") { call ->
            record("userId" to call.userId(), "status" to (call.user().get("analyzeStatus")?.asInt ?: 0))
        }
        server.route("User/GetChatVideoUrl") { call -> record("data" to (profileOf(call).get("chatVideo")?.asString ?: "")) }
        server.route("UserAnchor/GetAvOrderInfo") { call ->
            val roomId = call.int("roomId")
            call.store.table("rooms").firstOrNull { it.get("roomId").asInt == roomId }?.deepCopy()
                ?: throw ApiError(400, "通话不存在")
        }
        server.route("UserAnchor/AvDial") { call -> call.user(); record("status" to 1, "voicePrice" to 0, "videoPrice" to 0) }

        server.route("Wallet/CheckBalanceGold") { call -> record("data" to gold(call.user()).toString()) }
        server.route("Wallet/GoldQueryList") { call ->
            call.user()
            call.store.table("goldSetMeals").filter { it.get("type").asInt == call.int("type", 1) }
        }
        server.route("Wallet/CreateOrder") { call ->
            val meal = call.store.table("goldSetMeals").firstOrNull { it.get("id").asInt == call.int("setMealId") }
                ?: throw ApiError(400, "充值套餐不存在")
            val orderNo = "W" + System.currentTimeMillis() + call.store.newId()
            call.store.table("walletOrders").add(
                record(
                    "orderNo" to orderNo, "userId" to call.userId(), "setMealId" to meal.get("id").asInt,
                    "amt" to meal.get("price").asDouble, "gold" to meal.get("gold").asDouble,
                    "payType" to call.int("payType"), "status" to 0
                )
            )
            record("data" to orderNo)
        }
        // The payment parameters for the pay SDK; the order stays unpaid until a payment notice,
        // which no payment service sends here.
        server.route("Wallet/SubPay") { call ->
            val order = call.store.table("walletOrders")
                .firstOrNull { it.get("orderNo").asString == call.string("merchantOrderNo") && it.get("userId").asInt == call.userId() }
                ?: throw ApiError(400, "订单不存在")
            order.addProperty("payType", call.int("payType"))
            val prepayId = UUID.randomUUID().toString().replace("-", "")
            record(
                "partnerid" to "", "prepayid" to prepayId, "noncestr" to prepayId.take(16),
                "timestamp" to (System.currentTimeMillis() / 1000).toString(), "sign" to "",
                "body" to "out_trade_no=${order.get("orderNo").asString}&total_amount=${order.get("amt").asDouble}"
            )
        }

        server.route("Gift/GetGiftConf") { call ->
            call.store.table("gifts").filter { it.get("tab").asInt == call.int("tab", 1) }
        }
        server.route("Gift/CreateGiveGiftOrder") { call ->
            val sender = call.user()
            val receiver = profileOf(call, "destUserId")
            val gift = call.store.table("gifts").firstOrNull { it.get("id").asInt == call.int("giftId") }
                ?: throw ApiError(400, "礼物不存在")
            val num = call.int("num", 1).coerceAtLeast(1)
            val total = gift.get("goldCount").asDouble * num
            if (call.has("total") && call.double("total") != total) throw ApiError(400, "礼物价格已变化")
            if (gold(sender) < total) throw ApiError(CODE_NO_BEAN, "金币不足")
            sender.addProperty("goldBalance", gold(sender) - total)
            receiver.addProperty("marks", (receiver.get("marks")?.asDouble ?: 0.0) + total)
            val order = record(
                "orderNo" to "G" + System.currentTimeMillis() + call.store.newId(), "userId" to sender.get("userId").asInt,
                "destUserId" to receiver.get("userId").asInt, "giftId" to gift.get("id").asInt, "num" to num,
                "totalPrice" to total, "scene" to call.int("scene")
            )
            call.store.table("giftOrders").add(order)
            order.deepCopy()
        }

        server.route("Chat/GetChatRatioConf") { call -> call.user(); call.store.table("chatRatio").first().deepCopy() }
        server.route("Chat/GetRandom") { call ->
            val me = call.userId()
            val dest = call.store.users.values.filter { it.get("userId").asInt != me }.randomOrNull()
                ?: throw ApiError(400, "暂无可打招呼的用户")
            greeting(call, dest.get("userId").asInt)
        }
        server.route("Chat/SayHello") { call -> greeting(call, profileOf(call, "destUserId").get("userId").asInt) }
        server.route("Chat/ManSayHello") { call -> greeting(call, profileOf(call, "destUserId").get("userId").asInt) }

        server.route("Platform/SendSms") { call ->
            val mobile = call.string("mobile")
            if (!Regex("1\\d{10}").matches(mobile)) throw ApiError(400, "请输入正确的手机号")
            call.store.sendSms(mobile)
            success()
        }
        server.route("Platform/GetNewVersion") { call -> call.store.table("versions").last().deepCopy() }
        server.route("Platform/GetBannerList") { call ->
            call.store.table("banners").filter { it.get("position").asInt == call.int("position") }
        }
        server.route("Platform/GetAgreement") { call ->
            call.store.table("agreements").firstOrNull { it.get("code").asString == call.string("code") }?.deepCopy()
                ?: throw ApiError(400, "协议不存在")
        }
        server.route("Platform/GetAgreementList") { call ->
            val codes = call.string("code").split(',').map { it.trim() }
            call.store.table("agreements").filter { it.get("code").asString in codes }
        }
        server.route("Platform/FinishTask") { call ->
            call.store.table("finishedTasks").add(record("userId" to call.userId(), "taskKey" to call.string("taskKey")))
            record("currencyType" to 1, "rewardsGold" to 0, "rewardType" to 0)
        }
        server.route("Marks/GetMarksConfig") { call -> call.user(); call.store.table("marksConfig") }
        server.route("File/GetUploadToken") { call ->
            val token = UUID.randomUUID().toString()
            call.store.table("uploadTokens").add(record("token" to token, "userId" to call.userId()))
            record("data" to token)
        }
        server.route("File/Upload") { call ->
            val userId = call.userId()
            if (call.store.table("uploadTokens").none { it.get("token").asString == call.string("token") && it.get("userId").asInt == userId }) {
                throw ApiError(400, "上传凭证无效")
            }
            if (call.body.isEmpty()) throw ApiError(400, "文件为空")
            val key = "u$userId/${call.string("type")}/${call.store.newId()}"
            call.store.files[key] = call.body
            record("data" to key)
        }
    }

    fun success(message: String = "") = record("success" to 1, "message" to message)

    /** A JSON object of the pairs, as a stored record. */
    fun record(vararg pairs: Pair<String, Any?>) = JsonObject().apply {
        pairs.forEach { (key, value) ->
            when (value) {
                is Number -> addProperty(key, value)
                is Boolean -> addProperty(key, value)
                null -> add(key, null)
                else -> addProperty(key, value.toString())
            }
        }
    }

    /** The stored user named by the argument; an unknown user is a user error. */
    fun profileOf(call: Call, argument: String = "userId"): JsonObject {
        call.user()
        return call.store.user(call.int(argument)) ?: throw ApiError(CODE_USER_ERROR, "用户不存在")
    }

    private fun solidPng(rgb: Int): ByteArray {
        val image = java.awt.image.BufferedImage(64, 24, java.awt.image.BufferedImage.TYPE_INT_RGB)
        for (x in 0 until 64) for (y in 0 until 24) image.setRGB(x, y, rgb)
        return java.io.ByteArrayOutputStream().also { javax.imageio.ImageIO.write(image, "png", it) }.toByteArray()
    }

    private fun gold(user: JsonObject) = user.get("goldBalance")?.asDouble ?: 0.0

    private fun follows(store: Store, userId: Int, destUserId: Int) =
        store.table("follows").any { it.get("userId").asInt == userId && it.get("destUserId").asInt == destUserId }

    /** A greeting from the caller to the user, with the template it sends; stored once per pair. */
    private fun greeting(call: Call, destUserId: Int): JsonObject {
        val me = call.userId()
        if (destUserId == me) throw ApiError(400, "不能和自己打招呼")
        val template = call.store.table("greetingTemplates").random().get("content").asString
        val table = call.store.table("greetings")
        if (table.none { it.get("userId").asInt == me && it.get("destUserId").asInt == destUserId }) {
            table.add(record("userId" to me, "destUserId" to destUserId, "content" to template))
        }
        return JsonObject().apply {
            add("accostedTemplateDic", record("destUserId" to destUserId.toString(), "content" to template))
        }
    }

    /** The server's configuration tables. */
    private fun seed(store: Store, url: String) {
        store.table("agreements").apply {
            add(record("code" to "YHFW", "title" to "用户服务协议", "content" to "欢迎使用本应用。注册或登录即表示您同意遵守本协议。"))
            add(record("code" to "YHYS", "title" to "隐私政策", "content" to "我们仅为提供服务收集必要的信息，并依法保护您的个人信息。"))
            add(record("code" to "JBCZ", "title" to "金币充值协议", "content" to "金币用于购买应用内服务，充值后不可退还。"))
            add(record("code" to "Invite", "title" to "邀请好友", "content" to "${url}share/common.html?id=Invite"))
            add(record("code" to "36", "title" to "提现规则", "content" to "每日可提现一次，积分按配置比例兑换。"))
            add(record("code" to "37", "title" to "提现规则", "content" to "今日已提现，请明日再来。"))
        }
        // One banner for the home (4), moments (1) and chat (3) positions; its picture is a file.
        store.files["banner/1"] = solidPng(0x3F7FBF)
        listOf(4, 1, 3).forEach {
            store.table("banners").add(
                record(
                    "id" to it, "position" to it, "skipType" to 1, "imageUrl" to "${url}file/banner/1",
                    "jumpLink" to "${url}share/common.html?id=Invite", "title" to "邀请好友"
                )
            )
        }
        store.table("goldSetMeals").apply {
            add(record("id" to 1, "type" to 1, "price" to 6.0, "originalPrice" to 6.0, "gold" to 60.0, "saleType" to 0))
            add(record("id" to 2, "type" to 1, "price" to 30.0, "originalPrice" to 36.0, "gold" to 300.0, "saleType" to 4))
            add(record("id" to 3, "type" to 1, "price" to 98.0, "originalPrice" to 120.0, "gold" to 1000.0, "saleType" to 5))
        }
        store.table("gifts").apply {
            add(record("id" to 1, "tab" to 1, "type" to 1, "name" to "玫瑰", "goldCount" to 1.0, "iconUrl" to "", "animation" to ""))
            add(record("id" to 2, "tab" to 1, "type" to 1, "name" to "爱心", "goldCount" to 10.0, "iconUrl" to "", "animation" to ""))
            add(record("id" to 3, "tab" to 1, "type" to 2, "name" to "跑车", "goldCount" to 520.0, "iconUrl" to "", "animation" to ""))
        }
        store.table("chatRatio").add(record("chatCardGold" to 10, "chatA" to 50, "chatB" to 30, "chatC" to 10, "chatRate" to 100))
        store.table("marksConfig").apply {
            add(record("id" to 1, "amt" to 10.0, "marks" to 1000.0, "isToday" to "0"))
            add(record("id" to 2, "amt" to 50.0, "marks" to 5000.0, "isToday" to "0"))
        }
        store.table("greetingTemplates").apply {
            add(record("content" to "你好呀，很高兴认识你"))
            add(record("content" to "嗨，可以交个朋友吗？"))
        }
        store.table("versions").add(record("versionCode" to 3315, "versionName" to "3.3.15", "isForce" to 0, "downloadUrl" to "", "content" to ""))
    }
}
