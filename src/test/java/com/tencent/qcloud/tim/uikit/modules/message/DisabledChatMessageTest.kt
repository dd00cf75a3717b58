/*
 * Checks which custom chat payloads DisabledChatMessage hides, and which it only keeps from being
 * sent, by feeding JSON payloads to isDisabled and isSendDisabled.
 */
package com.tencent.qcloud.tim.uikit.modules.message

import com.tencent.imsdk.v2.V2TIMManager
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DisabledChatMessageTest {
    private fun custom(json: String) = V2TIMManager.getMessageManager().createCustomMessage(json.toByteArray())

    @Test
    fun hiddenPayloadsAreNotShownAndAppreciationIsNotSent() {
        assertTrue(DisabledChatMessage.isDisabled(custom("""{"businessID":"chat_tip","type":7}""")))
        // Same businessID and type as the not-hidden case below; only the chatTip text differs.
        assertTrue(DisabledChatMessage.isDisabled(custom("""{"businessID":"chat_tip","type":"4","chatTip":"领取签到奖励"}""")))
        assertTrue(DisabledChatMessage.isDisabled(custom("""{"businessid":"xxy_secretary","type":"1"}""")))
        assertTrue(DisabledChatMessage.isDisabled(custom("""{"businessID":"true_words"}""")))
        assertFalse(DisabledChatMessage.isDisabled(custom("""{"businessID":"chat_tip","type":"4","chatTip":"你刚刚错过一段缘分"}""")))
        // Unlike the lowercase "businessid" case above with the string "1", this one uses
        // "businessID" with a numeric type, and it is not hidden.
        assertFalse(DisabledChatMessage.isDisabled(custom("""{"businessID":"xxy_secretary","type":1.0}""")))
        // A text message whose text equals a hidden businessID is not hidden; only custom payloads
        // are judged.
        assertFalse(DisabledChatMessage.isDisabled(V2TIMManager.getMessageManager().createTextMessage("true_words")))

        val appreciation = custom("""{"businessID":"appreciation","amount":"5"}""")
        assertFalse(DisabledChatMessage.isDisabled(appreciation))
        // Appreciation stays visible but is refused on send, so the two checks answer
        // independently.
        assertTrue(DisabledChatMessage.isSendDisabled(appreciation))
    }
}
