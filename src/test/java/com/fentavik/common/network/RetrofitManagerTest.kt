package com.fentavik.common.network

import com.fentavik.common.ModuleApplication
import com.fentavik.common.api.CommonApi
import java.io.IOException
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = ModuleApplication::class)
class RetrofitManagerTest {
    @get:Rule
    val api = ApiServerRule()

    private val service get() = RetrofitManager.getService(CommonApi::class.java)

    @Test
    fun serviceCallReachesTheServerWithTheLogin() = runBlocking {
        api.user.addProperty("goldBalance", 12.5)
        val resp = service.checkBalanceGold()
        assertTrue(resp.isSuccess)
        assertEquals("12.5", resp.result.data)
    }

    @Test
    fun blockedPathsFailBeforeTheyAreSent() = runBlocking {
        val other = api.server.store.createUser("13800000001").get("userId").asInt
        val paid = runCatching { service.manSayHello(other) }.exceptionOrNull()
        val retired = runCatching { service.finishTask("sign") }.exceptionOrNull()
        assertTrue(paid is IOException && retired is IOException)
        assertEquals("当前版本已停用该功能", retired?.message)
        // Neither reached the server, which would have stored them.
        assertTrue(api.server.store.table("greetings").isEmpty() && api.server.store.table("finishedTasks").isEmpty())
    }
}
