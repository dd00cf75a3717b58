/*
 * Tests the video call page opened directly with the extras a ready dial gives it, without the
 * chat step. setUp starts Koin and TUIKit, sets sex 1 on the user, creates a peer and grants audio
 * and camera. The test has the peer answer, checks the clock at 00:00 and turns the camera off.
 * tearDown logs the shared core out, ends the session and stops Koin.
 */
package com.fentavik.message.ui.call

import android.Manifest
import android.content.Intent
import android.os.Looper
import com.fentavik.common.ModuleApplication
import com.fentavik.common.di.moduleCommon
import com.fentavik.common.network.ApiServerRule
import com.fentavik.common.support.loginInfo
import com.fentavik.message.createPeer
import com.fentavik.message.di.moduleMessage
import com.tencent.liteav.login.UserModel
import com.tencent.liteav.model.TRTCAVCallImpl
import com.tencent.qcloud.tim.uikit.TUIKit
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** A dialled video call: the peer answers, the clock shows, the camera turns off. */
@RunWith(RobolectricTestRunner::class)
@Config(application = ModuleApplication::class)
class TRTCVideoCallActivityTest {
    @get:Rule
    val api = ApiServerRule()
    private lateinit var peer: String

    @Before
    fun setUp() {
        startKoin { androidContext(RuntimeEnvironment.getApplication()); modules(moduleCommon, moduleMessage) }
        TUIKit.init(RuntimeEnvironment.getApplication(), 0, null)
        // sex is set on the rule's user before the peer is created.
        api.user.addProperty("sex", 1)
        peer = api.createPeer()
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA)
    }

    @After
    fun tearDown() {
        (TRTCAVCallImpl.sharedInstance(RuntimeEnvironment.getApplication()) as TRTCAVCallImpl).logout()
        CallSessionController.endSession()
        stopKoin()
    }

    @Test
    fun theAnsweredVideoCallShowsItsClockAndTurnsTheCameraOff() {
        // The page as a ready dial opens it (CallDialRequestCoordinator.openCallPage).
        (TRTCAVCallImpl.sharedInstance(RuntimeEnvironment.getApplication()) as TRTCAVCallImpl).login(loginInfo.userId.toString())
        // The extras carry price, card count, call type and the peer; the core was logged in as
        // the current user just before.
        val intent = Intent(RuntimeEnvironment.getApplication(), TRTCVideoCallActivity::class.java)
            .putExtra("price", "0.0").putExtra("cardCount", 0).putExtra("callType", 2)
            .putExtra("user_model", UserModel().apply { userId = peer; userName = "小雨" })
        val page = Robolectric.buildActivity(TRTCVideoCallActivity::class.java, intent).setup().get()
        // The peer answers; the idle lets the page react.
        TRTCAVCallImpl.peerAccept()
        shadowOf(Looper.getMainLooper()).idle()
        val binding = page.mBinding!!
        assertEquals("00:00", binding.tvTime.text.toString())
        // After the tap the label offers to turn the camera back on.
        binding.tvCloseCamera.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("开启摄像头", binding.tvCloseCamera.text.toString())
    }
}
