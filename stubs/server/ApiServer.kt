// Stands in for the app's own API server, which can't be had here: a small working replacement on
// 127.0.0.1 with in-memory state. Paths are /api/v1/<Controller>/<Action> (matched ignoring case),
// answers are JSON in the shape of BaseResp: {"code":200,"msg":"success","result":...}.
package server

import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.concurrent.Executors

/** An answer with a code other than success. */
class ApiError(val code: Int, message: String) : Exception(message)

/** One request: its "data" object (or query), and who sends it. */
class Call(val store: Store, private val args: JsonObject, val token: String?, val body: ByteArray = ByteArray(0)) {
    private fun arg(name: String): JsonElement? =
        args.entrySet().firstOrNull { it.key.equals(name, true) }?.value?.takeUnless { it.isJsonNull }

    fun has(name: String) = arg(name) != null
    fun string(name: String, default: String = ""): String = arg(name)?.asString ?: default
    fun int(name: String, default: Int = 0): Int = arg(name)?.asString?.toDoubleOrNull()?.toInt() ?: default
    fun double(name: String, default: Double = 0.0): Double = arg(name)?.asString?.toDoubleOrNull() ?: default

    /** The logged-in user who sends the request; 401 when the token is unknown. */
    fun user(): JsonObject = store.userByToken(token) ?: throw ApiError(401, "登录状态已失效，请重新登录")
    fun userId(): Int = user().get("userId").asInt
}

typealias Handler = (Call) -> Any?

class ApiServer(port: Int = 0) {
    val store = Store()
    private val gson = Gson()
    private val routes = HashMap<String, Handler>()
    private val http: HttpServer = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)

    init {
        Areas.register(this)
        http.createContext("/") { exchange ->
            try {
                serve(exchange)
            } finally {
                exchange.close()
            }
        }
        http.executor = Executors.newFixedThreadPool(4) { Thread(it, "api-server").apply { isDaemon = true } }
    }

    val port: Int get() = http.address.port
    /** The value for the app's host setting (NetWorkConstants.HTTP_HOST). */
    val url: String get() = "http://127.0.0.1:$port/"

    /** Adds an endpoint, e.g. route("User/GetMyInfo") { call -> ... }. */
    fun route(path: String, handler: Handler) {
        routes[path.lowercase()] = handler
    }

    fun start(): ApiServer = apply { http.start() }

    fun stop() = http.stop(0)

    private fun serve(exchange: HttpExchange) {
        val path = exchange.requestURI.path.trim('/')
        if (path.startsWith("file/")) return serveFile(exchange, path.removePrefix("file/"))
        if (path == "share/common.html") return serveAgreement(exchange)
        val handler = routes[path.removePrefix("api/v1/").lowercase()]
            ?: return send(exchange, 404, "{\"code\":404,\"msg\":\"no such api: $path\"}".toByteArray(), "application/json")
        val answer = JsonObject()
        try {
            val body = exchange.requestBody.readBytes()
            val json = exchange.requestHeaders.getFirst("Content-Type").orEmpty().contains("json")
            val call = Call(store, args(exchange, if (json) body.toString(Charsets.UTF_8) else ""), exchange.requestHeaders.getFirst("token"), body)
            val result = synchronized(store) { handler(call) }
            answer.addProperty("code", 200)
            answer.addProperty("msg", "success")
            answer.add("result", gson.toJsonTree(result))
        } catch (e: ApiError) {
            answer.addProperty("code", e.code)
            answer.addProperty("msg", e.message)
        }
        send(exchange, 200, answer.toString().toByteArray(), "application/json; charset=utf-8")
    }

    /** A JSON body's "data" object (or the body itself), with the query parameters added. */
    private fun args(exchange: HttpExchange, text: String): JsonObject {
        val args = JsonObject()
        val body = if (text.isBlank()) null else JsonParser.parseString(text)
        if (body != null && body.isJsonObject) {
            val data = body.asJsonObject.entrySet().firstOrNull { it.key.equals("data", true) }?.value
            (if (data != null && data.isJsonObject) data.asJsonObject else body.asJsonObject)
                .entrySet().forEach { args.add(it.key, it.value) }
        }
        exchange.requestURI.rawQuery?.split('&')?.filter { '=' in it }?.forEach {
            args.addProperty(URLDecoder.decode(it.substringBefore('='), "UTF-8"), URLDecoder.decode(it.substringAfter('='), "UTF-8"))
        }
        return args
    }

    private fun serveFile(exchange: HttpExchange, key: String) {
        val bytes = store.files[key] ?: return send(exchange, 404, ByteArray(0), "text/plain")
        send(exchange, 200, bytes, "application/octet-stream")
    }

    /** An agreement's page, as the app opens it: share/common.html?id=<code>. */
    private fun serveAgreement(exchange: HttpExchange) {
        val code = exchange.requestURI.query.orEmpty().substringAfter("id=", "").substringBefore('&')
        val agreement = synchronized(store) { store.table("agreements").firstOrNull { it.get("code").asString == code } }
            ?: return send(exchange, 404, ByteArray(0), "text/html")
        val title = agreement.get("title")?.asString.orEmpty()
        val html = "<html><head><meta charset=\"utf-8\"><title>$title</title></head>" +
            "<body><h3>$title</h3><p>${agreement.get("content")?.asString.orEmpty()}</p></body></html>"
        send(exchange, 200, html.toByteArray(), "text/html; charset=utf-8")
    }

    private fun send(exchange: HttpExchange, status: Int, bytes: ByteArray, type: String) {
        exchange.responseHeaders.set("Content-Type", type)
        exchange.sendResponseHeaders(status, bytes.size.toLong())
        exchange.responseBody.write(bytes)
    }

    companion object {
        /** Runs the server alone: port from the first argument, 8686 by default. */
        @JvmStatic
        fun main(args: Array<String>) {
            val server = ApiServer(args.firstOrNull()?.toInt() ?: 8686).start()
            println("API server replacement on ${server.url}")
            Thread.currentThread().join()
        }
    }
}
