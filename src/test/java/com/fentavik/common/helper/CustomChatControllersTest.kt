/*
 * Robolectric tests of custom IM message kinds. The companion registers the chat and conversation
 * controllers once. The helpers turn JSON into a MessageInfo, ask the conversation listeners for a
 * preview, and bind a row through MessageListAdapter to collect its visible texts. The tests cover
 * private text, greetings, tips, call records, invite-gift rows with the order rules of
 * InviteGiftOrders, and kinds that stay unhandled.
 */
package com.fentavik.common.helper

import android.app.Activity
import android.content.Context
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.fentavik.common.ModuleApplication
import com.fentavik.common.R
import com.fentavik.common.helper.accostedMsg.ChatUpChatController
import com.fentavik.common.helper.awardText.AwardTextChatController
import com.fentavik.common.helper.callTimeMsg.CallTimeChatController
import com.fentavik.common.helper.chatTip.ChatTipChatController
import com.fentavik.common.helper.inviteGift.CustomInviteGiftMessage
import com.fentavik.common.helper.inviteGift.InviteGiftChatController
import com.fentavik.common.helper.inviteGift.InviteGiftOrders
import com.fentavik.common.helper.xxySecretary.XxySecretaryChatController
import com.fentavik.common.utils.FreePrivateMessageFactory
import com.jeremyliao.liveeventbus.LiveEventBus
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.qcloud.tim.uikit.base.TUIKitListenerManager
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.MessageListAdapter
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfoUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Custom IM messages through the controllers registered as MainApp registers them. */
@RunWith(RobolectricTestRunner::class)
@Config(application = ModuleApplication::class)
class CustomChatControllersTest {
    /**
     * A companion init runs once when the class loads, so these listeners are added once for all
     * tests in the class rather than once per test. InviteGiftChatController is added only as a
     * chat listener.
     */
    companion object {
        init {
            val manager = TUIKitListenerManager.getInstance()
            manager.addChatListener(AwardTextChatController())
            manager.addConversationListener(AwardTextChatController.AwardTextConversationController())
            manager.addChatListener(ChatTipChatController())
            manager.addConversationListener(ChatTipChatController.ChatTipConversationController())
            manager.addChatListener(XxySecretaryChatController())
            manager.addConversationListener(XxySecretaryChatController.XxySecretaryConversationController())
            manager.addChatListener(ChatUpChatController())
            manager.addConversationListener(ChatUpChatController.AwardTextConversationController())
            manager.addChatListener(InviteGiftChatController())
            manager.addChatListener(CallTimeChatController())
            manager.addConversationListener(CallTimeChatController.AwardTextConversationController())
        }
    }

    /**
     * Builds a custom message from the JSON bytes and converts it into the MessageInfo the chat UI
     * works with.
     */
    private fun item(json: String): MessageInfo =
        MessageInfoUtil.convertTIMMessage(V2TIMManager.getMessageManager().createCustomMessage(json.toByteArray()))

    /**
     * The first listener that returns a non-null string wins, so the registration order decides
     * which controller answers. The result is null when no listener claims the message.
     */
    private fun preview(info: MessageInfo): String? = TUIKitListenerManager.getInstance().tuiConversationListeners
        .firstNotNullOfOrNull { it.getConversationDisplayString(info) }?.toString()

    /** The texts of the row the chat list makes and binds for the item. */
    private fun bubble(info: MessageInfo, context: Context = RuntimeEnvironment.getApplication()): List<String> =
        texts(row(info, context))

    /**
     * A one-item adapter takes its view type from the item itself, so the row is created and bound
     * by whichever controller claims it. Passing an Activity as context lets the invite test tie
     * the row to a page.
     */
    private fun row(info: MessageInfo, context: Context): View {
        val adapter = MessageListAdapter().apply { items.add(info) }
        val parent = FrameLayout(context)
        val holder = adapter.onCreateViewHolder(parent, adapter.getItemViewType(0))
        adapter.onBindViewHolder(holder, 0)
        return holder.itemView
    }

    /**
     * Walks the tree depth-first, skipping any invisible view along with its children and dropping
     * blank texts. For example, a hidden layout holding "赠送" adds nothing to the list.
     */
    private fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun privateTextShowsItsContentInTheChatAndTheConversationList() {
        val info = item(FreePrivateMessageFactory.build(1, "今晚一起看电影吗", 1001))
        assertTrue(bubble(info).contains("今晚一起看电影吗"))
        assertEquals("今晚一起看电影吗", preview(info))
    }

    @Test
    fun greetingsTipsAndCallRecordsShowTheirOwnText() {
        val hello = item("""{"businessID":"red_packet_message","message":""}""")
        assertTrue(bubble(hello).contains("向你打了个招呼"))
        assertEquals("[打招呼]", preview(hello))
        val tip = item("""{"businessID":"chat_tip","chatTip":"对方已经拒绝您的礼物邀请","type":"1"}""")
        assertTrue(bubble(tip).contains("对方已经拒绝您的礼物邀请"))
        assertEquals("对方已经拒绝您的礼物邀请", preview(tip))
        // A callTime of 75 seconds is shown as 01:15, one minute and fifteen seconds; callType 2
        // previews as a video call.
        val call = item("""{"businessID":"call_time_message","callType":2,"callTime":75}""")
        assertTrue(bubble(call).contains("通话时长 01:15"))
        assertEquals("[视频通话]", preview(call))
    }

    @Test
    fun anAgreedInvitationBecomesOneRequestOfThePageShowingIt() {
        val page = Robolectric.buildActivity(Activity::class.java).setup().get()
        // The sendType "2002" matches the sender passed to deliver below. That is why prepare
        // accepts the event for "2002" and refuses it for "3003".
        val invitation = """{"businessID":"invite_gift","giftId":7,"giftName":"玫瑰","giftNumber":3,"sendType":"2002","id":"P100"}"""
        val message = V2TIMManager.getMessageManager().createCustomMessage(invitation.toByteArray())
        // The message is delivered from 2002 to 1001, and the row is bound with the Activity so
        // its agree button can report the page.
        val row = row(MessageInfoUtil.convertTIMMessage(V2TIMManager.deliver("2002", "1001", message)), page)
        assertTrue(texts(row).containsAll(listOf("对方邀请你赠送 玫瑰 x3", "赠送", "拒绝")))
        val agreed = mutableListOf<CustomInviteGiftMessage>()
        // The agree tap is reported through LiveEventBus. The observer is attached before the
        // click, and the looper is idled afterwards so the event is delivered.
        LiveEventBus.get("inviteGiftAgreeOfDialog", CustomInviteGiftMessage::class.java).observeForever { agreed.add(it) }
        row.findViewById<View>(R.id.inviteGiftAgree).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val event = agreed.single()
        // The event names the page that showed the row as its owner.
        assertEquals(InviteGiftOrders.ownerId(page), event.actionOwnerId)
        assertNull("only the inviter's invitation", InviteGiftOrders.prepare(event, "3003", "call-1"))
        // Traces one order: the first prepare yields the invitation's orderNo. A second prepare
        // while the order runs returns null. Consuming with another call's id returns false. After
        // that, prepare for call-1 succeeds again.
        val request = InviteGiftOrders.prepare(event, "2002", "call-1", "小雨", "face.png")!!
        assertEquals("P100", request.prepared.orderNo)
        assertNull("a second tap while the order runs", InviteGiftOrders.prepare(event, "2002", "call-1"))
        assertFalse("another call's result", InviteGiftOrders.consumeForUi(request, "2002", "call-2"))
        assertNotNull(InviteGiftOrders.prepare(event, "2002", "call-1"))
    }

    @Test
    fun unknownAndHiddenKindsAreLeftAlone() {
        // An unknown kind, a chat tip of type 7, a secretary message of type 1, and a JSON array
        // that is not an object.
        for (json in listOf(
            """{"businessID":"true_love","content":"x"}""",
            """{"businessID":"chat_tip","chatTip":"通话已接通","type":"7"}""",
            """{"businessID":"xxy_secretary","content":"任务完成","type":1}""",
            """[1,2]"""
        )) {
            val info = item(json)
            // The JSON is used as the assertion message so a failure names the case. Each one must
            // stay a plain custom message with no preview.
            assertEquals(json, MessageInfo.MSG_TYPE_CUSTOM, info.msgType)
            assertEquals(json, null, preview(info))
        }
    }
}
