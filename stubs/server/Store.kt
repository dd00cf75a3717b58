// Part of the API server replacement (stubs/server): its in-memory state. Users are JSON objects
// with the field names of the app's beans, so a profile edit is stored as sent and read back.
package server

import com.google.gson.JsonObject
import java.util.UUID

class Store {
    private var nextUserId = 100001
    private var nextId = 1
    val users = LinkedHashMap<Int, JsonObject>()
    val tokens = HashMap<String, Int>()
    /** The last SMS code sent to each mobile (no SMS leaves this machine: the server prints it). */
    val smsCodes = HashMap<String, String>()
    /** When each mobile's code was sent: a code is good for SMS_CODE_MINUTES. */
    private val smsSentAt = HashMap<String, Long>()
    /** Uploaded files by key, served under /file/<key>. */
    val files = HashMap<String, ByteArray>()
    /** Lists of stored records by name (orders, gift orders, greetings, ...). */
    val tables = HashMap<String, MutableList<JsonObject>>()

    fun table(name: String): MutableList<JsonObject> = tables.getOrPut(name) { ArrayList() }

    fun newId(): Int = nextId++

    fun user(userId: Int): JsonObject? = users[userId]

    fun userByToken(token: String?): JsonObject? = token?.let { tokens[it] }?.let { users[it] }

    fun sendSms(mobile: String): String {
        val code = (100000 + (Math.random() * 900000).toInt()).toString()
        smsCodes[mobile] = code
        smsSentAt[mobile] = System.currentTimeMillis()
        println("[api server] SMS code for $mobile: $code")
        return code
    }

    /** Checks the SMS code and logs the mobile in, creating its user on the first login. */
    fun loginBySms(mobile: String, code: String): JsonObject {
        if (mobile.isBlank() || smsCodes[mobile] != code) throw ApiError(400, "验证码错误")
        if (System.currentTimeMillis() - smsSentAt.getValue(mobile) > SMS_CODE_MINUTES * 60_000) throw ApiError(400, "验证码已过期，请重新获取")
        smsCodes.remove(mobile)
        return login(users.values.firstOrNull { it.get("mobile")?.asString == mobile } ?: createUser(mobile))
    }

    /** A new token for the user; the login answer is the user with it. */
    fun login(user: JsonObject): JsonObject {
        val token = UUID.randomUUID().toString().replace("-", "")
        tokens.entries.removeIf { it.value == user.get("userId").asInt }
        tokens[token] = user.get("userId").asInt
        return user.deepCopy().apply { addProperty("token", token) }
    }

    fun createUser(mobile: String): JsonObject {
        val id = nextUserId++
        val user = JsonObject().apply {
            addProperty("userId", id)
            addProperty("mobile", mobile)
            addProperty("nickName", "用户$id")
            addProperty("headPortrait", "")
            addProperty("sex", 0)
            addProperty("age", 0)
            addProperty("status", 1)
            addProperty("lvMember", 0)
            addProperty("goldBalance", 0.0)
            addProperty("remark", "")
            addProperty("isReal", 0)
        }
        users[id] = user
        return user
    }

    companion object {
        const val SMS_CODE_MINUTES = 5
    }
}
