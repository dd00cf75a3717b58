package com.fentavik.common.support

import com.fentavik.common.network.FreeChatRequestGuardInterceptor
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import java.io.IOException
import java.net.ServerSocket
import kotlin.concurrent.thread

class FreePackageFeaturePolicyTest {
    @Test
    fun apiPathsMatchBySuffixWhateverTheCase() {
        assertTrue(FreePackageFeaturePolicy.isDisabledApi("/api/Tip/Tip/"))
        assertFalse(FreePackageFeaturePolicy.isDisabledApi("/api/tip/tiplist"))
        assertFalse(FreePackageFeaturePolicy.isDisabledApi("tip/tip"))
        assertTrue(FreePackageFeaturePolicy.isDisabledRoute("/mine/TaskCenterActivity"))
        assertFalse(FreePackageFeaturePolicy.isDisabledRoute("/mine/taskcenteractivity"))
    }

    @Test
    fun theGuardFailsBlockedRequestsBeforeTheyAreSent() {
        ServerSocket(0).use { server ->
            var served = 0
            val t = thread {
                runCatching {
                    while (true) server.accept().use { s ->
                        served++
                        s.getInputStream().read(ByteArray(4096))
                        s.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 2\r\nConnection: close\r\n\r\nok".toByteArray())
                    }
                }
            }
            val client = OkHttpClient.Builder().addInterceptor(FreeChatRequestGuardInterceptor()).build()
            fun get(path: String) = client.newCall(Request.Builder().url("http://127.0.0.1:${server.localPort}$path").build()).execute()
            val blocked = listOf("/api/v1/UserAnchor/AvDial/", "/api/v1/tip/tip")
            for (path in blocked) {
                try {
                    get(path).close(); throw AssertionError("$path was sent")
                } catch (expected: IOException) {
                }
            }
            assertEquals("ok", get("/api/v1/user/xavdial").body!!.string())
            assertEquals(1, served)
            server.close(); t.join()
        }
    }
}
