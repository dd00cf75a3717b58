// Part of the API server replacement (stubs/server): the endpoints of the mine module's MineApi
// (com.fentavik.mine.api.MineApi) over the in-memory Store: the My tab's counts, profile edits,
// face comparison and real-name verification, payment accounts, points withdrawal, chat settings.
package server

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import server.CommonEndpoints.record
import server.CommonEndpoints.success
import java.util.Base64
import javax.imageio.ImageIO

object MineEndpoints {
    /** requestUpdateDetail's field types: 1 = the avatar. */
    private val DETAIL_FIELDS = mapOf(1 to "headPortrait")

    /** Two faces match when their 8x8 average hashes differ in at most this many bits. */
    private const val FACE_HASH_TOLERANCE = 10

    fun register(server: ApiServer) {
        server.route("User/GetMyUserCount") { call ->
            val me = call.userId()
            val follows = call.store.table("follows")
            record(
                "follow" to follows.count { it.get("userId").asInt == me },
                "fans" to follows.count { it.get("destUserId").asInt == me },
                "appreciate" to call.store.table("fabulous").count { it.get("userId").asInt == me },
                "colloect" to 0
            )
        }
        server.route("User/UpdateDetail") { call ->
            val field = DETAIL_FIELDS[call.int("type")] ?: throw ApiError(400, "未知的资料类型")
            call.user().addProperty(field, call.string("keyWord"))
            success("修改成功")
        }
        server.route("User/UpdateSex") { call ->
            val sex = call.int("sex")
            if (sex !in 1..2) throw ApiError(400, "性别无效")
            call.user().addProperty("sex", sex)
            success("修改成功")
        }
        server.route("User/UpdateUserDetail") { call ->
            val user = call.user()
            if (call.has("resource")) {
                val album = call.string("resource").split('|').filter { it.isNotBlank() }
                if (album.size > 9) throw ApiError(400, "最多上传9张照片")
                user.addProperty("resource", album.joinToString("|"))
            }
            if (call.has("province")) {
                if (user.get("isUpCity")?.asInt == 1) throw ApiError(400, "故乡为关键信息，只允许修改1次！")
                listOf("province", "city", "area").forEach { user.addProperty(it, call.string(it)) }
                user.addProperty("isUpCity", 1)
            }
            if (call.has("isDwell")) user.addProperty("isDwell", call.int("isDwell"))
            success("修改成功")
        }
        server.route("User/CompareFace") { call -> compareFace(call, server.url) }
        server.route("User/SubmitRealAuth") { call ->
            val user = call.user()
            val realName = call.string("realName").trim()
            val idCard = call.string("idCard").trim().uppercase()
            if (realName.length < 2 || !Regex("\\d{17}[\\dX]").matches(idCard)) throw ApiError(400, "身份信息不正确")
            val live = storeCapture(call, server.url)
            listOf("realName" to realName, "idCard" to idCard, "alipay" to call.string("alipay")).forEach { (k, v) -> user.addProperty(k, v) }
            user.addProperty("status", 2)
            record("success" to 1, "message" to "认证成功", "liveImageUrl" to live)
        }
        server.route("User/UpdatePayAccount") { call ->
            val user = call.user()
            val idCard = call.string("idCard").trim().uppercase()
            if (call.string("name").isBlank() || !Regex("\\d{17}[\\dX]").matches(idCard)) throw ApiError(400, "身份信息不正确")
            user.addProperty("realName", call.string("name").trim())
            user.addProperty("idCard", idCard)
            when (call.int("type", 1)) {
                1 -> user.addProperty("alipay", call.string("alipay").trim())
                else -> {
                    val card = call.string("bankCardNo").replace(" ", "")
                    if (!Regex("\\d{12,19}").matches(card)) throw ApiError(400, "银行卡号格式不正确")
                    user.addProperty("bankCardNo", card)
                    user.addProperty("bankName", call.string("bankName").trim())
                    user.addProperty("bankBranch", call.string("bankBranch").trim())
                }
            }
            success("保存成功")
        }
        server.route("Marks/GetBillLog") { call ->
            val me = call.userId()
            val items = call.store.table("marksBills").filter { it.get("userId").asInt == me && it.get("marksType").asInt == call.int("marksType") }
            JsonObject().apply {
                add("list", JsonArray().also { list -> items.reversed().forEach { list.add(it.deepCopy()) } })
                addProperty("total", items.size)
            }
        }
        server.route("Marks/ApplyCash") { call ->
            val user = call.user()
            val option = call.store.table("marksConfig").firstOrNull { it.get("id").asInt == call.int("marksCashId") }
                ?: throw ApiError(400, "提现选项不存在")
            val marks = option.get("marks").asDouble
            val account = if (call.int("payChannel") == 3) user.get("bankCardNo") else user.get("alipay")
            if (account == null || account.asString.isBlank()) throw ApiError(400, "请先填写收款账户")
            val balance = user.get("marks")?.asDouble ?: 0.0
            if (balance < marks) throw ApiError(400, "积分不足")
            user.addProperty("marks", balance - marks)
            call.store.table("marksBills").add(
                record("userId" to user.get("userId").asInt, "marksType" to 2, "marks" to marks, "amt" to option.get("amt").asDouble, "payChannel" to call.int("payChannel"))
            )
            success("提现申请已提交")
        }
        // The tasks of the user's sex, each with its state for this user (1 = reward taken).
        server.route("Platform/GetTaskList") { call ->
            val user = call.user()
            val finished = call.store.table("finishedTasks").filter { it.get("userId").asInt == user.get("userId").asInt }.map { it.get("taskKey").asString }
            call.store.table("tasks").filter { it.get("sexType").asInt == user.get("sex").asInt }
                .map { task -> task.deepCopy().apply { addProperty("receiveStatus", if (get("taskKey").asString in finished) 1 else 0) } }
        }
        server.route("User/UpdateChat") { call ->
            call.user().addProperty("chatSet${call.int("type")}", call.string("value"))
            success("修改成功")
        }
    }

    /** Compares the live capture with the reference photo at urlB; a match marks the user real. */
    private fun compareFace(call: Call, url: String): JsonObject {
        val user = call.user()
        val reference = call.store.files[call.string("urlB").substringAfter("/file/", "")]
            ?: throw ApiError(400, "请先上传认证照片")
        val live = storeCapture(call, url)
        val liveBytes = Base64.getDecoder().decode(call.string("data"))
        val match = java.lang.Long.bitCount(averageHash(reference) xor averageHash(liveBytes)) <= FACE_HASH_TOLERANCE
        if (match) user.addProperty("isReal", 1)
        return record("success" to if (match) 1 else 0, "liveImageUrl" to live)
    }

    /** Keeps the capture's image as a file and answers its URL. */
    private fun storeCapture(call: Call, url: String): String {
        val bytes = runCatching { Base64.getDecoder().decode(call.string("data")) }.getOrNull()
        if (call.string("sKey").isBlank() || bytes == null || ImageIO.read(bytes.inputStream()) == null) throw ApiError(400, "人脸采集数据无效")
        val key = "u${call.userId()}/live/${call.store.newId()}"
        call.store.files[key] = bytes
        return "${url}file/$key"
    }

    /** The 64-bit average hash of an image scaled to 8x8 grey. */
    private fun averageHash(bytes: ByteArray): Long {
        val image = ImageIO.read(bytes.inputStream()) ?: throw ApiError(400, "图片无法识别")
        val small = java.awt.image.BufferedImage(8, 8, java.awt.image.BufferedImage.TYPE_BYTE_GRAY)
        small.createGraphics().apply { drawImage(image, 0, 0, 8, 8, null); dispose() }
        val pixels = IntArray(64) { small.raster.getSample(it % 8, it / 8, 0) }
        val mean = pixels.average()
        return pixels.foldIndexed(0L) { i, hash, p -> if (p >= mean) hash or (1L shl i) else hash }
    }
}
