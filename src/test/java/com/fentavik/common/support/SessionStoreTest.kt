package com.fentavik.common.support

import com.fentavik.common.ModuleApplication
import com.fentavik.common.bean.LoginInfoBean
import com.fentavik.common.bean.MyInfoBean
import com.fentavik.common.utils.GoldBalanceCacheUpdater
import com.fentavik.common.utils.SpUtils
import com.google.gson.Gson
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = ModuleApplication::class)
class SessionStoreTest {
    private val gson = Gson()
    private val login = LoginInfoBean(userId = 7, token = "t7", nickName = "阿七", headPortrait = "h.png", sex = 2, goldBalance = 1.5)

    private fun store(key: String, bean: Any) {
        SpUtils.put(key, gson.toJson(bean))
        logInfo = null
    }

    @After
    fun reset() {
        logInfo = null
        GoldBalanceCacheUpdater.resetAccount()
    }

    @Test
    fun loginAndProfileComeBackFromPreferences() {
        store("loginInfo", login)
        assertEquals(login, loginInfo)
        val profile = MyInfoBean(userId = 7, sex = 2, nickName = "阿七", isReal = 1).apply { goldBalance = 1.5 }
        store("myInfo", profile)
        assertEquals(profile, cachedMyInfo)
        assertEquals(1.5, myInfo.goldBalance, 0.0)
    }

    @Test
    fun aProfileOfAnotherUserIsNotTheCurrentOne() {
        store("loginInfo", login)
        store("myInfo", MyInfoBean(userId = 8, sex = 1))
        assertNull(cachedMyInfo)
        assertEquals(0, myInfo.userId)
    }

    @Test
    fun aStaleWriteKeepsTheNewestAcceptedBalance() {
        store("loginInfo", login)
        val request = GoldBalanceCacheUpdater.beginRequest(7)
        assertTrue(GoldBalanceCacheUpdater.applyIfLatest(7, request, "60"))
        store("loginInfo", login)
        assertEquals(60.0, loginInfo.goldBalance, 0.0)
    }
}
