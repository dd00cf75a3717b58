/*
 * Tests MessageImageRisk, which marks an image message as refused on send and reports this per
 * account. A scope is captured before each send. onSendError, given that scope and an error code,
 * may block the message. isBlocked answers for the current login. bind ties a view to a message,
 * so that refresh reports the block and runs the placeholder.
 */
package com.tencent.qcloud.tim.uikit.modules.message

import android.os.Looper
import android.view.View
import org.robolectric.RuntimeEnvironment
import com.fentavik.common.bean.LoginInfoBean
import com.fentavik.common.support.logInfo
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMMessage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MessageImageRiskTest {
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Sets both the app's logInfo and the TIM login, so the two agree on the current account.
     */
    private fun login(user: Int) {
        logInfo = LoginInfoBean(userId = user)
        V2TIMManager.getInstance().login(user.toString(), "sig", null)
        idle()
    }

    private fun send(message: V2TIMMessage, peer: String): V2TIMMessage {
        V2TIMManager.getMessageManager().sendMessage(message, peer, null, 0, false, null, null)
        idle()
        return message
    }

    private fun image() = V2TIMManager.getMessageManager()
        .createCustomMessage("""{"businessID":"award_image","content":"a.png"}""".toByteArray())

    @Test
    fun aRefusedImageStaysBlockedForTheSendingAccountOnly() {
        login(1001)
        // Captured before sending, since onSendError later takes this scope.
        val scope = MessageImageRisk.captureSend("2002", false)
        val image = send(image(), "2002")
        val text = send(V2TIMManager.getMessageManager().createTextMessage("hi"), "2002")

        // Error 6017 leaves the image unblocked while 80004 blocks it; the text message given the
        // same 80004 stays unblocked.
        MessageImageRisk.onSendError(scope, image, 6017)
        assertFalse(MessageImageRisk.isBlocked(image))
        MessageImageRisk.onSendError(scope, image, 80004)
        MessageImageRisk.onSendError(scope, text, 80004)
        assertTrue(MessageImageRisk.isBlocked(image))
        assertFalse(MessageImageRisk.isBlocked(text))

        // Once switched to the receiving account, the same message reads as not blocked.
        login(2002)
        assertFalse(MessageImageRisk.isBlocked(image))
    }

    @Test
    fun aBoundImageShowsTheRiskPlaceholderOnceItIsRefused() {
        login(1001)
        val scope = MessageImageRisk.captureSend("3003", false)
        val image = send(image(), "3003")
        val view = View(RuntimeEnvironment.getApplication())
        var placeholders = 0
        val binding = MessageImageRisk.bind(view, image) { placeholders++ }
        // Before any refusal, refresh returns false and the placeholder does not run.
        assertFalse(binding.refresh())

        MessageImageRisk.onSendError(scope, image, 80004)
        // Once the message is refused, refresh returns true and runs the placeholder one time.
        assertTrue(binding.refresh())
        assertEquals(1, placeholders)

        // A new binding of the view retires the old one, which no longer runs its placeholder.
        MessageImageRisk.bind(view, image) {}
        assertTrue(binding.refresh())
        assertEquals(1, placeholders)
    }
}
