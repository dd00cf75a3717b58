package com.fentavik.common.viewModel

import com.fentavik.common.ModuleApplication
import com.fentavik.common.network.ApiServerRule
import com.fentavik.common.network.DataState
import com.fentavik.common.utils.SpUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = ModuleApplication::class)
class CommonViewModelTest {
    @get:Rule
    val api = ApiServerRule()

    @Test
    fun profileComesBackFromTheServerIntoItsLiveData() {
        api.user.addProperty("nickName", "小雨")
        api.user.addProperty("sex", 2)
        val viewModel = CommonViewModel()
        viewModel.requestGetMyInfo()
        val resp = api.await { viewModel.myInfoData.value }!!
        assertEquals(DataState.STATE_SUCCESS, resp.dataState)
        assertEquals("小雨", resp.result.nickName)
        // The profile is kept for the pages that need it before they act.
        assertEquals(true, viewModel.ensureMyInfoForAction())
    }

    @Test
    fun expiredLoginEndsTheSessionInsteadOfReachingThePage() {
        api.server.store.tokens.clear()
        val viewModel = CommonViewModel()
        viewModel.requestGetMyInfo()
        assertEquals("", api.await { SpUtils.getString("loginInfo")?.takeIf { it.isEmpty() } })
        assertNull(viewModel.myInfoData.value)
    }

    @Test
    fun notEnoughGoldIsTheNoBeanState() {
        val viewModel = CommonViewModel()
        viewModel.requestCreateGiftOrder(api.server.store.createUser("13800000001").get("userId").asInt, 1, 10.0, 3, 2, 0)
        assertEquals(DataState.STATE_NO_BEAN, api.await { viewModel.newGiveGiftOrderData.value }?.dataState)
    }
}
