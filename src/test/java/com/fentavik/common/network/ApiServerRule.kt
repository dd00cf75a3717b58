package com.fentavik.common.network

import android.os.Looper
import com.fentavik.common.network.config.NetWorkConstants
import com.fentavik.common.support.logInfo
import com.fentavik.common.utils.SpUtils
import com.google.gson.JsonObject
import org.junit.rules.ExternalResource
import org.robolectric.Shadows.shadowOf
import server.ApiServer

/**
 * Starts the API server replacement on a free port, points the app's host setting at it and logs a
 * new user in, as the app stores a login.
 */
class ApiServerRule : ExternalResource() {
    lateinit var server: ApiServer
    lateinit var user: JsonObject

    override fun before() {
        server = ApiServer(0).start()
        NetWorkConstants.setHTTP_HOST(server.url)
        val login = server.store.login(server.store.createUser("13800000000"))
        user = server.store.user(login.get("userId").asInt)!!
        SpUtils.put("loginInfo", login.toString())
        logInfo = null
    }

    override fun after() = server.stop()

    /** Runs the main looper until the value arrives (the answer comes back on OkHttp's thread). */
    fun <T> await(read: () -> T?): T? {
        val end = System.currentTimeMillis() + 5000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            read()?.let { return it }
            Thread.sleep(10)
        }
        return null
    }
}
