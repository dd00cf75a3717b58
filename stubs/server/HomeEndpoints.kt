// Part of the API server replacement (stubs/server): the endpoints of the home module's HomeApi
// (com.fentavik.home.api.HomeApi) over the in-memory Store: the activity label, the recommended
// users and the video-chat users, built from the stored users and paged; search over the users and
// over the stored posts ("dynamics") and topics ("topics") that the moments endpoints keep.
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
        registerSearch(server)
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

    private fun registerSearch(server: ApiServer) {
        server.route("Search/SearchUser") { call ->
            val me = call.userId()
            val keyword = call.string("keyword").trim()
            val found = others(call.store, me).filter {
                keyword.isNotEmpty() && (it.get("nickName").asString.contains(keyword) || it.get("userId").asString == keyword)
            }
            val list = page(call, found).map { user ->
                person(user).apply { addProperty("isOnLine", online(call.store, user)) }
            }
            JsonObject().apply { add("list", JsonArray().apply { list.forEach(::add) }) }
        }
        server.route("Search/SearchDynamic") { call ->
            val me = call.userId()
            val keyword = call.string("keyword").trim()
            val topicId = call.int("topicId")
            val userId = call.int("userId")
            val found = call.store.table("dynamics").filter { post ->
                when {
                    userId != 0 -> post.get("userId").asInt == userId
                    topicId != 0 -> topicIds(post).contains(topicId.toString())
                    else -> keyword.isNotEmpty() && (post.get("content")?.asString ?: "").contains(keyword)
                }
            }.reversed()
            val list = page(call, found).map { post ->
                post.deepCopy().apply {
                    call.store.user(post.get("userId").asInt)?.let { author ->
                        listOf("nickName", "headPortrait", "sex", "age", "isReal", "lvMember").forEach { key ->
                            author.get(key)?.let { add(key, it) }
                        }
                    }
                    val likes = call.store.table("fabulous").filter { it.get("dynamicId").asInt == post.get("id").asInt }
                    addProperty("fabulousNum", likes.size)
                    addProperty("isFabulous", if (likes.any { it.get("userId").asInt == me }) 1 else 0)
                }
            }
            JsonObject().apply { add("list", JsonArray().apply { list.forEach(::add) }) }
        }
        server.route("Search/GetHotTopic") { call ->
            call.user()
            call.store.table("topics").sortedByDescending { it.get("fiery")?.asInt ?: 0 }.take(PAGE_SIZE)
        }
        server.route("Search/GetTopic") { call ->
            call.user()
            call.store.table("topics").firstOrNull { it.get("id").asInt == call.int("id") }?.deepCopy()
                ?: throw ApiError(400, "话题不存在")
        }
    }

    /** A post's topic ids: a list (subjectIdList) or a joined text (subjectId). */
    private fun topicIds(post: JsonObject): List<String> = post.get("subjectIdList")?.takeIf { it.isJsonArray }
        ?.asJsonArray?.map { it.asString }
        ?: (post.get("subjectId")?.asString ?: "").split('|', ',').map { it.trim() }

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
