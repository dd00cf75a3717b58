/*
 * Exercises ChatActivity against the API server rule and the IM manager: texts, a picture, a voice
 * message, a face, a received reply, the message menu, call permissions and a send to a peer who
 * blacklisted the user. The companion registers the chat controllers once per class load, so
 * custom messages are drawn by them. setUp starts Koin and TUIKit and creates the peer, and
 * openChat logs the user into IM and waits until both profiles are loaded. Several tests switch
 * the IM session to the peer with imLogin to check what it received. IM state outlives a test, so
 * the blacklist test removes its entry at the end.
 */
package com.fentavik.message.ui

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.os.Looper
import android.provider.Settings
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.fentavik.common.ModuleApplication
import com.fentavik.common.di.moduleCommon
import com.fentavik.common.helper.awardAudio.AwardAudioChatController
import com.fentavik.common.helper.awardImage.AwardImageChatController
import com.fentavik.common.helper.awardText.AwardTextChatController
import com.fentavik.common.helper.xxySecretary.XxySecretaryChatController
import com.fentavik.common.im.ImSessionManager
import com.fentavik.common.network.ApiServerRule
import com.fentavik.common.support.loginInfo
import com.fentavik.common.utils.SpUtils
import com.fentavik.message.R
import com.fentavik.message.createPeer
import com.fentavik.message.di.moduleMessage
import com.fentavik.message.rows
import com.tencent.imsdk.v2.V2TIMConversationResult
import com.tencent.imsdk.v2.V2TIMFriendOperationResult
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMValueCallback
import com.tencent.qcloud.tim.uikit.TUIKit
import com.tencent.qcloud.tim.uikit.base.TUIKitListenerManager
import com.tencent.qcloud.tim.uikit.modules.chat.ChatLayout
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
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
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowPopupMenu
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration

/** The chat page logged in as the app logs in: sending, receiving, and the blacklist refusal. */
@RunWith(RobolectricTestRunner::class)
@Config(application = ModuleApplication::class)
class ChatActivityTest {
    companion object {
        init {
            // As MainApp registers them: the private text, voice and picture, and the secretary's messages.
            val manager = TUIKitListenerManager.getInstance()
            manager.addChatListener(AwardTextChatController())
            manager.addChatListener(AwardAudioChatController())
            manager.addChatListener(AwardImageChatController())
            manager.addChatListener(XxySecretaryChatController())
        }
    }

    @get:Rule
    val api = ApiServerRule()
    private lateinit var peer: String

    @Before
    fun setUp() {
        // Koin must be stopped in tearDown before the next test can start it again.
        startKoin { androidContext(RuntimeEnvironment.getApplication()); modules(moduleCommon, moduleMessage) }
        TUIKit.init(RuntimeEnvironment.getApplication(), 0, null)
        // Sex 1 for the user against the peer's 2; openChat later waits until the page has read
        // the peer's sex.
        api.user.addProperty("sex", 1)
        peer = api.createPeer()
    }

    /**
     * Kept so tearDown can take the opened page through pause, stop and destroy; while it is null,
     * the safe calls do nothing.
     */
    private var chatPage: org.robolectric.android.controller.ActivityController<ChatActivity>? = null

    /** The page leaves the app's activity stack, which other tests' notifications look at. */
    @After
    fun tearDown() {
        chatPage?.pause()?.stop()?.destroy()
        stopKoin()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Switches the IM session to user; the tests use it to act as the peer and then read what the
     * peer sees.
     */
    private fun imLogin(user: String, sig: String = "sig") {
        V2TIMManager.getInstance().login(user, sig, null)
        idle()
    }

    /** Logs into IM as LoginViewModel does and opens the chat with the peer, its profiles loaded. */
    private fun openChat(): ChatActivity {
        // The token and signature are stored first and the session login follows, in the same
        // order as LoginViewModel.
        SpUtils.put("token", loginInfo.token)
        SpUtils.put("imLoginSign", "sig")
        ImSessionManager.beginUserLogin()
        ImSessionManager.login(loginInfo.userId.toString(), "sig", null)
        idle()
        val intent = Intent(RuntimeEnvironment.getApplication(), ChatActivity::class.java)
            .putExtra("chatInfo", ChatInfo().apply { id = peer; chatName = "小雨" })
        val chat = Robolectric.buildActivity(ChatActivity::class.java, intent).also { chatPage = it }.setup().get()
        // otherSex stays 0 until the peer's profile arrives, and myInfoData is null until the
        // user's does. Waiting on both keeps the header and bubble checks from running before the
        // loads finish.
        api.await { chat.otherSex.takeIf { it != 0 } }
        api.await { chat.mCommonViewModel.myInfoData.value }
        return chat
    }

    private fun sendText(chat: ChatActivity, text: String) {
        chat.mBinding!!.chatLayout.inputLayout.inputText.setText(text)
        // Taps the bar's button labelled 发送, then drains the looper so the sent message is drawn.
        control(chat, "发送").performClick()
        idle()
    }

    /** The input bar's button showing [text]. */
    private fun control(chat: ChatActivity, text: String): View {
        // Searches only the direct children of the text field's parent; first() throws if no
        // Button there shows text.
        val bar = chat.mBinding!!.chatLayout.inputLayout.inputText.parent as ViewGroup
        return (0 until bar.childCount).map(bar::getChildAt).first { (it as? Button)?.text == text }
    }

    private fun touch(view: View, action: Int) {
        // A single event at (0, 0) with down time 0; idle afterwards runs whatever the press
        // posts.
        view.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, 0f, 0f, 0))
        idle()
    }

    /**
     * Each adapter item's extra as text, so two calls can be compared as lists of shown messages.
     */
    private fun shown(chat: ChatActivity) = chat.mBinding!!.chatLayout.messageLayout.messageAdapter.items.map { it.extra.toString() }

    private fun rows(chat: ChatActivity) = chat.mBinding!!.chatLayout.messageLayout.rows()

    @Test
    fun textsAndAPictureReachTheChatAndThePeersConversation() {
        val chat = openChat()
        // The peer's profile card heads the chat.
        val card = chat.mBinding!!.flHeader
        assertEquals("小雨", card.findViewById<android.widget.TextView>(R.id.tvName).text.toString())
        sendText(chat, "你好")
        sendText(chat, "晚上有空吗")
        // The picture button asks the system picker; its answer is a file the user made.
        val file = File(chat.cacheDir, "made.png")
        // A 40×30 PNG written to the cache, so the picker's answer points at a real image file.
        file.outputStream().use { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        chat.findViewById<android.view.View>(R.id.tvPicture).performClick()
        // The picture button's request to the picker is answered with RESULT_OK and the file's
        // Uri, as the system would answer it.
        val request = shadowOf(chat).nextStartedActivityForResult
        shadowOf(chat).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        idle()
        // Each is drawn at once by its registered controller: the two texts in their bubbles, the picture as a picture.
        val (first, second, picture) = rows(chat).takeLast(3)
        assertEquals("你好", first.findViewById<TextView>(R.id.customText).text.toString())
        assertEquals("晚上有空吗", second.findViewById<TextView>(R.id.customText).text.toString())
        assertNotNull(picture.findViewById(R.id.content_image_iv))

        // A reply arrives in the open chat.
        V2TIMManager.deliver(peer, loginInfo.userId.toString(), V2TIMManager.getMessageManager().createTextMessage("有空"))
        idle()
        val replied = shown(chat)
        assertEquals("有空", replied.last())
        // The secretary's hidden message and the header's profile card add no row.
        for (json in listOf("""{"businessID":"xxy_secretary","content":"任务完成","type":"1"}""", """{"businessID":"tcrl_mimi_card"}""")) {
            V2TIMManager.deliver(peer, loginInfo.userId.toString(), V2TIMManager.getMessageManager().createCustomMessage(json.toByteArray()))
        }
        idle()
        assertEquals(replied, shown(chat))

        // The peer finds the three messages unread in its conversation list.
        imLogin(peer)
        var unread = -1
        V2TIMManager.getConversationManager().getConversationList(0, 10, object : V2TIMValueCallback<V2TIMConversationResult> {
            override fun onSuccess(result: V2TIMConversationResult) {
                // first() throws if the peer has no conversation with the user.
                unread = result.conversationList.first { it.userID == loginInfo.userId.toString() }.unreadCount
            }

            override fun onError(code: Int, desc: String?) {}
        })
        idle()
        assertEquals(3, unread)
    }

    /** Taps the view showing [text] in the latest dialog. */
    private fun tapInDialog(text: String) {
        // Searches depth-first through the dialog's views for a TextView showing exactly text.
        // Buttons are TextViews, so buttons match too, and !! fails the test when nothing does.
        fun find(view: android.view.View): android.view.View? = when {
            view is android.widget.TextView && view.text.toString() == text -> view
            view is android.view.ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it)) }
            else -> null
        }
        find(ShadowDialog.getLatestDialog().window!!.decorView)!!.performClick()
        idle()
    }

    @Test
    fun aVoiceMessageAndAFaceReachTheChatAndThePeersChat() {
        val chat = openChat()
        // Without the microphone, holding 语音 asks for it.
        val voice = control(chat, "语音")
        // Without RECORD_AUDIO granted, a press and release only request the permission and show a
        // dialog.
        touch(voice, MotionEvent.ACTION_DOWN)
        touch(voice, MotionEvent.ACTION_UP)
        assertTrue(shadowOf(chat).lastRequestedPermission.requestedPermissions.contains(Manifest.permission.RECORD_AUDIO))
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        // Granted there, three seconds held and released send a voice message.
        answerPermissions(chat, true)
        // The grant dismisses the dialog. The next hold runs three seconds of virtual time between
        // down and up, giving the 3" duration checked below.
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        touch(voice, MotionEvent.ACTION_DOWN)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        touch(voice, MotionEvent.ACTION_UP)
        // 表情 shows the app's faces; the tapped one is sent.
        control(chat, "表情").performClick()
        // Finds views whose content description is pic_biaoqing_1; single() fails unless the panel
        // shows exactly one.
        val faces = ArrayList<View>().also { chat.window.decorView.findViewsWithText(it, "pic_biaoqing_1", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION) }
        faces.single().performClick()
        idle()

        // Both show in the chat and in the peer's: the voice's length, the face's own picture.
        fun assertSent(shown: List<View>) {
            // The last two rows must be the voice message, labelled with its three seconds, and
            // the face, whose drawable is 96 pixels wide.
            val (voiceRow, faceRow) = shown.takeLast(2)
            assertEquals("▶ 3\"", voiceRow.findViewById<TextView>(R.id.customAudioDuration).text.toString())
            assertEquals(96, faceRow.findViewById<ImageView>(R.id.content_image_iv).drawable.intrinsicWidth)
        }
        assertSent(rows(chat))
        imLogin(peer)
        // A ChatLayout opened as the peer on the user's conversation, to check that the same two
        // rows arrive there.
        val peerChat = ChatLayout(chat).apply { chatInfo = ChatInfo().apply { id = loginInfo.userId.toString() } }
        idle()
        assertSent(peerChat.messageLayout.rows())
    }

    /** The user's answer to the system's permission request. */
    private fun answerPermissions(chat: ChatActivity, granted: Boolean) {
        // Answers the most recent request. Granting also records the permissions on the
        // application, so later checks see them. The result array has one entry per requested
        // permission, all equal.
        val asked = shadowOf(chat).lastRequestedPermission
        if (granted) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(*asked.requestedPermissions)
        val result = if (granted) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED
        chat.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, IntArray(asked.requestedPermissions.size) { result })
        idle()
    }

    @Test
    fun aRefusedMicrophoneOffersTheAppSettings() {
        val chat = openChat()
        // Choosing 视频通话 asks for permissions. Refusing them leads to a dialog whose 去设置 opens the
        // app's details settings, while callType stays 0.
        chat.findViewById<android.view.View>(R.id.tvCall).performClick()
        tapInDialog("视频通话")
        answerPermissions(chat, false)
        tapInDialog("去设置")
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(chat).nextStartedActivity.action)
        assertEquals(0, chat.callType)
    }

    @Test
    fun theCallMenuDialsTheChosenKind() {
        // Both permissions are granted up front, so choosing 语音通话 needs no request and sets
        // callType to 1.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA)
        val chat = openChat()
        chat.findViewById<android.view.View>(R.id.tvCall).performClick()
        tapInDialog("语音通话")
        assertEquals(1, chat.callType)
    }

    @Test
    fun longPressingAMessageOpensItsMenu() {
        val chat = openChat()
        V2TIMManager.deliver(peer, loginInfo.userId.toString(), V2TIMManager.getMessageManager().createTextMessage("看这里"))
        idle()
        // Long-pressing the received message's content opens a popup menu with exactly two items,
        // in this order.
        rows(chat).last().findViewById<android.view.View>(R.id.msg_content_fl).performLongClick()
        val menu = ShadowPopupMenu.getLatestPopupMenu().menu
        assertEquals(listOf("复制", "删除"), (0 until menu.size()).map { menu.getItem(it).title.toString() })
    }

    @Test
    fun aPeerWhoBlacklistedTheUserRefusesTheMessage() {
        imLogin(peer)
        // As the peer, adds the user to its blacklist. The empty callback ignores the result, and
        // idle runs the request.
        V2TIMManager.getFriendshipManager().addToBlackList(listOf(loginInfo.userId.toString()), object : V2TIMValueCallback<List<V2TIMFriendOperationResult>> {
            override fun onSuccess(t: List<V2TIMFriendOperationResult>?) {}
            override fun onError(code: Int, desc: String?) {}
        })
        idle()
        val chat = openChat()
        // openChat logs back in as the user. The refused send shows the blacklist toast and leaves
        // the shown messages as they were.
        val before = shown(chat)
        sendText(chat, "你好")
        assertEquals("发送失败，对方已经将您拉黑", ShadowToast.getTextOfLatestToast())
        assertEquals(before, shown(chat))
        // The IM stand-in outlives the test: the peer takes the user off its blacklist again.
        imLogin(peer)
        V2TIMManager.getFriendshipManager().deleteFromBlackList(listOf(loginInfo.userId.toString()), null)
        idle()
    }
}
