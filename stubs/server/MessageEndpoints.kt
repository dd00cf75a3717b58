// Part of the API server replacement (stubs/server): the endpoints of the message module's
// MessageApi (com.fentavik.message.api.MessageApi) over the in-memory Store: who visited or
// followed the user and their read marks, the greeting text, and the call rooms a dial opens.
package server

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import server.CommonEndpoints.record
import server.CommonEndpoints.success

object MessageEndpoints {
    /** Interaction lists: 1 = visitors (interests), 2 = new fans (follows). */
    private val OPERATE_TABLES = mapOf(1 to "interests", 2 to "follows")

    fun register(server: ApiServer) {
        server.route("User/QueryUserOperate") { call ->
            val me = call.userId()
            val opType = call.int("opType")
            val table = OPERATE_TABLES[opType] ?: throw ApiError(400, "未知的消息类型")
            val read = call.store.table("readMarks").filter { it.get("userId").asInt == me && it.get("msgType").asInt == opType }
                .map { it.get("id").asInt }.toSet()
            val items = call.store.table(table).filter { it.get("destUserId").asInt == me }.reversed()
                .mapNotNull { op -> call.store.user(op.get("userId").asInt) }.distinctBy { it.get("userId").asInt }
                .map { user ->
                    val id = user.get("userId").asInt
                    record(
                        "id" to id, "userId" to id, "nickName" to user.get("nickName")?.asString,
                        "headPortrait" to user.get("headPortrait")?.asString, "opType" to opType,
                        "isRead" to if (id in read) 1 else 0
                    )
                }
            // The page is the request's nested "page" object: {"currentPage": 1, "pageSize": 20}.
            val paging = runCatching {
                JsonParser.parseString(call.body.toString(Charsets.UTF_8)).asJsonObject.getAsJsonObject("data").getAsJsonObject("page")
            }.getOrNull()
            val page = (paging?.get("currentPage")?.asInt ?: 1).coerceAtLeast(1)
            val size = (paging?.get("pageSize")?.asInt ?: 20).coerceAtLeast(1)
            JsonObject().apply {
                add("list", JsonArray().also { list -> items.drop((page - 1) * size).take(size).forEach(list::add) })
                addProperty("total", items.size)
            }
        }
        server.route("Chat/ReadMess") { call ->
            val me = call.userId()
            val marks = call.store.table("readMarks")
            val id = call.int("id")
            val msgType = call.int("msgType")
            if (marks.none { it.get("userId").asInt == me && it.get("id").asInt == id && it.get("msgType").asInt == msgType }) {
                marks.add(record("userId" to me, "id" to id, "msgType" to msgType))
            }
            success()
        }
        server.route("Chat/SetChatText") { call ->
            val user = call.user()
            val content = call.string("content").trim()
            if (content.isEmpty()) throw ApiError(400, "请输入打招呼内容")
            user.addProperty("sayHi", content)
            record("userId" to user.get("userId").asInt, "content" to content)
        }
        server.route("UserAnchor/CreateRoomEvent") { call -> createRoom(call, false) }
        server.route("UserAnchor/CreateRoomEventEqualPreferential") { call -> createRoom(call, true) }
        server.route("UserAnchor/GetCallRoomTime") { call ->
            call.userId()
            val room = call.store.table("rooms").firstOrNull { it.get("roomId").asInt == call.int("roomId") }
                ?: throw ApiError(400, "通话不存在")
            if (room.get("startTime") == null) room.addProperty("startTime", System.currentTimeMillis())
            success()
        }
    }

    /** The caller's room for the callee; the incoming side reads it back (UserAnchor/GetAvOrderInfo). */
    private fun createRoom(call: Call, preferential: Boolean): JsonObject {
        val me = call.userId()
        val roomId = call.int("roomId")
        if (call.int("userId") != me) throw ApiError(400, "用户信息不一致")
        if (roomId <= 0) throw ApiError(400, "房间号无效")
        val dest = call.store.user(call.int("destUserId")) ?: throw ApiError(CommonEndpoints.CODE_USER_ERROR, "用户不存在")
        val rooms = call.store.table("rooms")
        if (rooms.any { it.get("roomId").asInt == roomId }) throw ApiError(400, "房间已存在")
        rooms.add(
            record(
                "roomId" to roomId, "roomType" to call.int("roomType"), "status" to 1, "createUserId" to me,
                "destUserId" to dest.get("userId").asInt, "cardCount" to call.int("cardCount"), "preferential" to preferential
            )
        )
        return success()
    }
}
