// Part of the API server replacement (stubs/server): the endpoints of the home module's HomeApi
// (com.fentavik.home.api.HomeApi) over the in-memory Store: the activity label, the recommended
// users and the video-chat users, built from the stored users and paged.
package server

import com.google.gson.JsonArray
import com.google.gson.JsonObject

object HomeEndpoints {
    const val PAGE_SIZE = 20

    fun register(server: ApiServer) {
        server.store.table("pmActivities").add(
            CommonEndpoints.record(
                "isShow" to "1", "title" to "邀请好友", "activityUrl" to "${server.url}share/common.html?id=Invite"
            )
        )
        server.route("Platform/GetPmActivity") { call ->
            call.user()
            call.store.table("pmActivities").lastOrNull()?.deepCopy() ?: CommonEndpoints.record("isShow" to "0")
        }
        // type 2 = recommended users of the sex asked for; a page of PAGE_SIZE.
        server.route("User/GetPeopleNearby") { call ->
            val me = call.userId()
            val sex = call.int("sex")
            val list = page(call, others(call.store, me).filter { it.get("sex").asInt == sex }).map { user ->
                person(user).apply {
                    addProperty("cityName", user.get("city")?.asString ?: "")
                    addProperty("isOnLine", online(call.store, user))
                    addProperty("isSayHi", if (greeted(call.store, me, user.get("userId").asInt)) 1 else 0)
                }
            }
            JsonObject().apply { add("list", JsonArray().apply { list.forEach(::add) }) }
        }
        // The video-chat grid: users of the other sex, a page of PAGE_SIZE.
        server.route("User/GetUserWomenList") { call ->
            val me = call.user()
            val sex = if (me.get("sex").asInt == 1) 2 else 1
            val list = page(call, others(call.store, me.get("userId").asInt).filter { it.get("sex").asInt == sex }).map { user ->
                person(user).apply {
                    addProperty("city", user.get("city")?.asString ?: "")
                    addProperty("onlineState", online(call.store, user))
                }
            }
            JsonObject().apply { add("list", JsonArray().apply { list.forEach(::add) }) }
        }
    }

    private fun others(store: Store, me: Int) = store.users.values.filter { it.get("userId").asInt != me }

    private fun page(call: Call, users: List<JsonObject>): List<JsonObject> {
        val index = call.int("pageIndex", 1).coerceAtLeast(1)
        return users.drop((index - 1) * PAGE_SIZE).take(PAGE_SIZE)
    }

    private fun person(user: JsonObject) = JsonObject().apply {
        listOf("userId", "nickName", "headPortrait", "sex", "age", "height", "jobs", "isReal", "remark", "lvMember")
            .forEach { key -> user.get(key)?.let { add(key, it) } }
    }

    private fun online(store: Store, user: JsonObject) = if (store.tokens.containsValue(user.get("userId").asInt)) 1 else 0

    private fun greeted(store: Store, userId: Int, destUserId: Int) =
        store.table("greetings").any { it.get("userId").asInt == userId && it.get("destUserId").asInt == destUserId }
}
