/*
 * Tests MessageViewModel against the in-process server through a real Retrofit MessageApi service.
 * The first test calls suspend requests inside runBlocking: it lists a visitor, marks it read, and
 * stores and refuses a greeting. The second test sends room creation requests whose answers arrive
 * on the creatRoomData LiveData and are polled with api.await. A repeated room id fails, and a
 * disabled room type errors out.
 */
package com.fentavik.message.viewModel

import com.fentavik.common.ModuleApplication
import com.fentavik.common.network.ApiServerRule
import com.fentavik.common.network.DataState
import com.fentavik.common.network.RetrofitManager
import com.fentavik.common.params.CreatRoomDataParams
import com.fentavik.message.api.MessageApi
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import server.CommonEndpoints.record

@RunWith(RobolectricTestRunner::class)
@Config(application = ModuleApplication::class)
class MessageViewModelTest {
    @get:Rule
    val api = ApiServerRule()

    /**
     * Built lazily, on first use inside a test, after the rule has run.
     */
    private val viewModel by lazy { MessageViewModel(RetrofitManager.getService(MessageApi::class.java)) }
    /**
     * A getter, so each use reads the rule's current user.
     */
    private val me get() = api.user.get("userId").asInt

    @Test
    fun aVisitorIsListedUnreadUntilItsReadMarkAndTheGreetingTextIsStored() = runBlocking {
        val visitor = api.server.store.createUser("13900000002").get("userId").asInt
        // An interest record from the visitor to this user, with type 1 and 5 seconds.
        api.server.store.table("interests").add(record("userId" to visitor, "destUserId" to me, "type" to 1, "seconds" to 5))
        val first = viewModel.requestQueryUserOperate(1, 1)!!.result.list.single()
        // The visitor is listed unread, isRead 0, before any read mark.
        assertEquals(visitor to 0, first.userId to first.isRead)
        // The read mark reports success 1, and the next listing shows isRead 1.
        assertEquals(1, viewModel.requestReadMess(first.id, 1)!!.result.success)
        assertEquals(1, viewModel.requestQueryUserOperate(1, 1)!!.result.list.single().isRead)

        assertEquals("你好呀", viewModel.requestSetChatText("你好呀")!!.result.content)
        // The greeting is stored on the user as sayHi.
        assertEquals("你好呀", api.user.get("sayHi").asString)
        // An empty greeting is refused.
        assertEquals(400, viewModel.requestSetChatText(" ")!!.code)
    }

    @Test
    fun aDialOpensItsRoomOnceAndTheAnswerNamesTheRequest() {
        val callee = api.server.store.createUser("13900000003").get("userId").asInt
        viewModel.requestCreateRoomEvent(me, 0, 3, callee, 4321)
        val created = api.await { viewModel.creatRoomData.value }!!
        assertEquals(DataState.STATE_SUCCESS, created.result.dataState)
        // The answer carries the request that produced it, field for field.
        assertEquals(CreatRoomDataParams(me, 0, 3, callee, 4321), created.request)
        assertEquals(callee, api.server.store.table("rooms").single { it.get("roomId").asInt == 4321 }.get("destUserId").asInt)

        // The value is cleared so the await sees the new answer, not the previous one.
        viewModel.creatRoomData.value = null
        viewModel.requestCreateRoomEvent(me, 0, 3, callee, 4321)
        // A second request with the same room id 4321 fails.
        assertEquals(DataState.STATE_FAILED, api.await { viewModel.creatRoomData.value }!!.result.dataState)
        // Room types 1 and 2 are off in this package: the request fails before it is sent.
        viewModel.creatRoomData.value = null
        viewModel.requestCreateRoomEvent(me, 0, 2, callee, 4322)
        assertEquals(DataState.STATE_ERROR, api.await { viewModel.creatRoomData.value }!!.result.dataState)
    }
}
