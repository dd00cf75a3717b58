// Part of the API server replacement (stubs/server): the endpoints of the dynamic module's DynamicApi
// (com.fentavik.dynamic.api.DynamicApi) over the in-memory Store. A published post is kept in
// "dynamics" (which search, topics and a user's posts also read), a draft in "dynamicDrafts", each
// like once per user in "fabulous"; the feed is the published posts, newest first.
package server

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object DynamicEndpoints {
    const val PAGE_SIZE = 20

    fun register(server: ApiServer) {
        // auditStatus -1 keeps a draft; 0 publishes (a published draft leaves the drafts).
        server.route("Dynamic/DynamicRelease") { call ->
            val me = call.userId()
            val resources = call.string("resources").split('|').filter { it.isNotBlank() }
            if (resources.isEmpty()) throw ApiError(400, "至少要添加一张图片")
            if (call.string("content").isBlank()) throw ApiError(400, "请输入这一刻的想法")
            val drafts = call.store.table("dynamicDrafts")
            val draft = drafts.firstOrNull { it.get("id").asInt == call.int("id") && it.get("userId").asInt == me }
            drafts.remove(draft)
            val post = JsonObject().apply {
                addProperty("id", draft?.get("id")?.asInt ?: call.store.newId())
                addProperty("userId", me)
                addProperty("type", call.int("type", 1))
                addProperty("content", call.string("content"))
                addProperty("coverUrl", call.string("coverResource"))
                addProperty("resources", resources.joinToString("|"))
                add("images", JsonArray().apply { resources.forEach(::add) })
                addProperty("videoDuration", call.int("videoDuration"))
                addProperty("subjectId", call.string("subjectId"))
                add("subjectIdList", list(call.string("subjectId")))
                add("subjectTextList", list(call.string("subjectText")))
                add("relationUserIdList", list(call.string("relationUserIds")))
                add("relationUserList", list(call.string("relationUsers")))
                addProperty("locAddress", call.string("locAddress"))
                addProperty("auditStatus", call.int("auditStatus"))
                addProperty("timeStr", SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(Date()))
            }
            if (call.int("auditStatus") == -1) drafts.add(post) else call.store.table("dynamics").add(post)
            CommonEndpoints.success()
        }
        server.route("Dynamic/GetDynamicList") { call ->
            val me = call.userId()
            val index = call.int("pageIndex", 1).coerceAtLeast(1)
            val page = call.store.table("dynamics").reversed().drop((index - 1) * PAGE_SIZE).take(PAGE_SIZE)
            JsonObject().apply { add("list", JsonArray().apply { page.forEach { add(withAuthorAndLikes(call.store, it, me)) } }) }
        }
        // A like, or taking it back: each user counts once.
        server.route("Dynamic/DynamicFabulous") { call ->
            val me = call.userId()
            val dynamicId = call.int("dynamicId")
            if (call.store.table("dynamics").none { it.get("id").asInt == dynamicId }) throw ApiError(400, "动态不存在")
            val likes = call.store.table("fabulous")
            val mine = likes.firstOrNull { it.get("dynamicId").asInt == dynamicId && it.get("userId").asInt == me }
            if (mine != null) likes.remove(mine) else likes.add(CommonEndpoints.record("dynamicId" to dynamicId, "userId" to me))
            CommonEndpoints.success()
        }
    }

    private fun list(joined: String) = JsonArray().apply { joined.split('|').filter { it.isNotBlank() }.forEach(::add) }

    private fun withAuthorAndLikes(store: Store, post: JsonObject, me: Int) = post.deepCopy().apply {
        store.user(post.get("userId").asInt)?.let { author ->
            listOf("nickName", "headPortrait", "sex", "age", "isReal", "lvMember").forEach { key -> author.get(key)?.let { add(key, it) } }
            addProperty("onlineState", if (store.tokens.containsValue(post.get("userId").asInt)) 1 else 0)
        }
        val likes = store.table("fabulous").filter { it.get("dynamicId").asInt == post.get("id").asInt }
        addProperty("fabulousNum", likes.size)
        addProperty("isFabulous", if (likes.any { it.get("userId").asInt == me }) 1 else 0)
    }
}
