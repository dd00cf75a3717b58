/*
 * Shows local system notifications for incoming one-to-one and group chat messages while no app
 * activity is started, and cancels them as conversations are read, muted, revoked or opened. It
 * registers for activity lifecycle callbacks to track started and resumed activities, and it
 * attaches message and conversation listeners for one session account at a time. Each incoming
 * message passes through MessageAlertPolicy.admit, gets a preview, then a conversation lookup for
 * its receive option and title, and after a 200 ms delay is checked again and routed to a posted
 * notification, a deferred queue or nowhere. Notifications are keyed by an
 * account-and-conversation tag that is persisted, so they can still be cancelled after a restart.
 * State changes from listeners and the delay handler run on the main thread through onMain.
 */
package com.fentavik.common.im

import android.app.Activity
import android.app.Application
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.media.AudioAttributes
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import com.fentavik.common.R
import com.fentavik.common.call.CallRuntimeState
import com.fentavik.common.support.loginInfo
import com.fentavik.common.utils.SpUtils
import com.tencent.imsdk.v2.V2TIMAdvancedMsgListener
import com.tencent.imsdk.v2.V2TIMConversation
import com.tencent.imsdk.v2.V2TIMConversationListener
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.imsdk.v2.V2TIMUserFullInfo
import com.tencent.imsdk.v2.V2TIMValueCallback
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo
import com.tencent.qcloud.tim.uikit.modules.message.DisabledChatMessage
import java.lang.ref.WeakReference

/**
 * Local fallback for two-way messages when no vendor push channel can own delivery.
 * Visibility depends only on whether any app task is actually started; in-chat UI state never mutes it.
 */
object OnlineMessageNotifications : Application.ActivityLifecycleCallbacks {
    /**
     * Preference key holding every posted notification tag, joined with newlines.
     */
    private const val TAGS_KEY = "online_message_notification_tags"
    /**
     * Shared by every notification; the tag makes each tag and id pair unique, so a new alert for
     * the same account and conversation replaces the previous one.
     */
    private const val NOTICE_ID = 520
    /**
     * Intent extras written by postSystem and read back by chatForClick.
     */
    const val EXTRA_ACCOUNT = "online_message_account"
    const val EXTRA_PEER = "online_message_peer"
    const val EXTRA_TYPE = "online_message_type"
    const val EXTRA_NAME = "online_message_name"

    /**
     * Null until initialize runs; cancelTag and postSystem return early while it is null.
     */
    private var application: Application? = null
    private val handler = Handler(Looper.getMainLooper())
    private val policy = MessageAlertPolicy()
    /**
     * Account the current listeners belong to; listener callbacks compare it with their captured
     * account to ignore events from an older session.
     */
    private var account: String? = null
    private var listener: V2TIMAdvancedMsgListener? = null
    private var conversationListener: V2TIMConversationListener? = null
    /**
     * Most recently resumed activity, held weakly; visibleConversation reads it.
     */
    private var host = WeakReference<Activity?>(null)
    /**
     * Activities between onStart and onStop; any entry means the app is in the foreground, which
     * suppresses alerts.
     */
    private val started = mutableSetOf<Activity>()
    /**
     * Insertion-ordered, so when the count goes over 128 the oldest tag is cancelled first.
     */
    private val tags = linkedSetOf<String>()
    /**
     * Alerts held while vendor routing answers WAIT, keyed by message id, so a repeated id
     * replaces its entry.
     */
    private val deferred = linkedMapOf<String, Alert>()

    /**
     * Runs its setup only once; later calls return at once.
     */
    fun initialize(app: Application) {
        if (application != null) return
        application = app
        // Blank lines are skipped, so an empty stored value restores no tags.
        tags += SpUtils.getString(TAGS_KEY, "").orEmpty().lineSequence().filter { it.isNotBlank() }
        app.registerActivityLifecycleCallbacks(this)
    }

    /**
     * Returns early when the session account is unchanged, so calling it on every activity resume
     * is harmless.
     */
    fun onSessionAvailable() = onMain {
        val sessionAccount = ImSessionManager.notificationAccountKey() ?: return@onMain
        if (application == null || account == sessionAccount) return@onMain
        detachListeners()
        // Only a switch from an existing account cancels that account's notifications.
        if (account != null) cancelAllOwned()
        account = sessionAccount
        // The reset time is in seconds, the same unit as the message timestamps later given to
        // admit.
        policy.reset(sessionAccount, System.currentTimeMillis() / 1000)
        // Tags have the form "sxqs_msg:<account>:<key>", so this cancels restored tags of any
        // other account; toList copies the set because cancelTag removes from it.
        tags.filterNot { it.startsWith("sxqs_msg:$sessionAccount:") }.toList().forEach(::cancelTag)
        val messageListener = object : V2TIMAdvancedMsgListener() {
            override fun onRecvNewMessage(message: V2TIMMessage) = onMain {
                // Checks both the stored account and the live session key, so a message arriving
                // during an account switch is dropped.
                if (account == sessionAccount && ImSessionManager.notificationAccountKey() == sessionAccount) receive(message)
            }

            override fun onRecvMessageRevoked(msgID: String) = onMain {
                // revoke returns the conversation to clear, or null when nothing needs clearing.
                if (account == sessionAccount) policy.revoke(msgID)?.let(::clearConversation)
            }

            override fun onRecvMessageRevoked(msgID: String, operator: V2TIMUserFullInfo?, reason: String?) = onRecvMessageRevoked(msgID)
        }
        V2TIMManager.getMessageManager().addAdvancedMsgListener(messageListener)
        listener = messageListener

        val conversationChangeListener = object : V2TIMConversationListener() {
            override fun onConversationChanged(list: List<V2TIMConversation>) = onMain {
                if (account != sessionAccount) return@onMain
                // filterNot keeps the conversations to clear: a conversation whose recvOpt is not
                // 0, or one with zero unread while an activity is started. With no activity
                // started and zero unread on a conversation whose recvOpt is 0, the alert stays.
                list.filterNot { (started.isEmpty() || it.unreadCount != 0) && it.recvOpt == 0 }
                    .forEach { clearConversation(conversation(it)) }
            }
        }
        V2TIMManager.getConversationManager().addConversationListener(conversationChangeListener)
        conversationListener = conversationChangeListener
    }

    /**
     * Drops listeners, pending alerts and every owned notification, leaving account null until the
     * next onSessionAvailable.
     */
    fun resetSession() = onMain {
        detachListeners()
        account = null
        policy.reset(null, 0)
        deferred.clear()
        cancelAllOwned()
    }

    private fun detachListeners() {
        listener?.let(V2TIMManager.getMessageManager()::removeAdvancedMsgListener)
        conversationListener?.let(V2TIMManager.getConversationManager()::removeConversationListener)
        listener = null
        conversationListener = null
    }

    private fun receive(message: V2TIMMessage) {
        // No alert while any activity is started.
        if (started.isNotEmpty()) return
        val owner = account ?: return
        val stamp = ImSessionManager.captureSession() ?: return
        // Requires the IM login user to equal loginInfo.userId as text and the captured session to
        // still be current.
        if (V2TIMManager.getInstance().loginUser != "${loginInfo.userId}" || !ImSessionManager.isSessionCurrent(stamp)) return
        val group = !message.groupID.isNullOrBlank()
        // Group messages are keyed by groupID, all others by userID.
        val conversation = MessageAlertPolicy.Conversation(if (group) message.groupID else message.userID.orEmpty(), if (group) V2TIMConversation.V2TIM_GROUP else V2TIMConversation.V2TIM_C2C)
        // Decoded once as UTF-8 and reused for both the control check and the custom preview.
        val customRaw = message.customElem?.data?.let { String(it, Charsets.UTF_8) }.orEmpty()
        // Control, disabled-chat and signaling messages are passed to the policy with control set.
        val control = MessageAlertContent.isControl(customRaw) ||
            DisabledChatMessage.isDisabled(message) ||
            V2TIMManager.getSignalingManager().getSignalingInfo(message) != null
        // A null ticket from admit ends handling without an alert.
        val ticket = policy.admit(
            MessageAlertPolicy.Message(
                account = owner,
                id = message.msgID.orEmpty(),
                conversation = conversation,
                timestampSeconds = message.timestamp,
                self = message.isSelf,
                read = message.isRead,
                excluded = message.isExcludedFromUnreadCount || message.status == V2TIMMessage.V2TIM_MSG_STATUS_HAS_DELETED,
                control = control
            )
        ) ?: return
        val preview = when (message.elemType) {
            V2TIMMessage.V2TIM_ELEM_TYPE_TEXT -> message.textElem?.text.orEmpty()
            V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM -> MessageAlertContent.customPreview(customRaw, conversation.id == "101")
            V2TIMMessage.V2TIM_ELEM_TYPE_IMAGE -> "[图片]"
            V2TIMMessage.V2TIM_ELEM_TYPE_SOUND -> "[语音]"
            V2TIMMessage.V2TIM_ELEM_TYPE_VIDEO -> "[视频]"
            V2TIMMessage.V2TIM_ELEM_TYPE_FILE -> "[文件]"
            V2TIMMessage.V2TIM_ELEM_TYPE_FACE -> "[表情]"
            else -> "[新消息]"
        }.replace(Regex("[\\r\\n\\t]+"), " ").take(180).ifBlank { "[新消息]" }
        // The lookup answers asynchronously, so the ticket and session are checked again inside
        // the callback.
        V2TIMManager.getConversationManager().getConversation("${if (group) "group_" else "c2c_"}${conversation.id}", object : V2TIMValueCallback<V2TIMConversation> {
            override fun onSuccess(value: V2TIMConversation) = onMain {
                // Only conversations whose recvOpt is 0 raise an alert.
                if (!valid(ticket, stamp) || value.recvOpt != 0) return@onMain
                // The one-to-one conversation with id "101" gets a fixed title; otherwise the
                // title falls back from showName to friend remark, nickname and then the id, cut
                // to 60 characters.
                val title = if (conversation.id == "101" && !group) "官方消息"
                    else value.showName.orEmpty().ifBlank { message.friendRemark.orEmpty() }
                        .ifBlank { message.nickName.orEmpty() }
                        .ifBlank { conversation.id }
                        .take(60)
                present(Alert(ticket, stamp, title, preview))
            }

            // A failed lookup produces no alert.
            override fun onError(code: Int, desc: String?) = Unit
        })
    }

    /**
     * An alert stays valid only while the policy still holds its ticket, its session is current
     * and its account is still the notification account.
     */
    private fun valid(ticket: MessageAlertPolicy.Ticket, stamp: ImSessionManager.SessionStamp): Boolean =
        policy.isCurrent(ticket) && ImSessionManager.isSessionCurrent(stamp) && ticket.message.account == ImSessionManager.notificationAccountKey()

    /**
     * Group conversations use groupID as their id, all other types userID.
     */
    private fun conversation(info: V2TIMConversation) = MessageAlertPolicy.Conversation(
        (if (info.type == V2TIMConversation.V2TIM_GROUP) info.groupID else info.userID).orEmpty(),
        info.type
    )

    /**
     * Returns a conversation only when the resumed activity is ChatActivity, found by class name,
     * and carries a ChatInfo extra.
     */
    private fun visibleConversation(): MessageAlertPolicy.Conversation? {
        val activity = host.get() ?: return null
        if (activity.javaClass.name != "com.fentavik.message.ui.ChatActivity") return null
        val info = activity.intent?.getSerializableExtra("chatInfo") as? ChatInfo ?: return null
        return MessageAlertPolicy.Conversation(info.id.orEmpty(), info.type)
    }

    private fun present(alert: Alert) {
        // Checked again after the delay, so anything that clears the policy entry or changes the
        // session in that window drops the alert.
        handler.postDelayed({ presentWhenReady(alert) }, 200)
    }

    /**
     * The map is copied and cleared before replay, so alerts still told to WAIT are added back
     * into a fresh map.
     */
    fun onVendorRoutingChanged() = onMain {
        val pending = deferred.values.toList()
        deferred.clear()
        pending.forEach(::presentWhenReady)
    }

    private fun presentWhenReady(alert: Alert) {
        if (!valid(alert.ticket, alert.stamp)) return
        // Only a SYSTEM destination goes on to routing.
        if (policy.destination(alert.ticket, started.isNotEmpty(), false) != MessageAlertPolicy.Destination.SYSTEM) return
        // LOCAL posts now, WAIT defers, and any other route drops the alert.
        when (VendorOfflinePushManager.route()) {
            VendorOfflinePushCoordinator.Route.LOCAL -> postSystem(alert)
            VendorOfflinePushCoordinator.Route.WAIT -> {
                deferred[alert.ticket.message.id] = alert
                // Over 64 entries, the earliest inserted are removed first.
                while (deferred.size > 64) deferred.remove(deferred.keys.first())
            }
            else -> Unit
        }
    }

    /**
     * Clears the policy entry and the current account's notification for that conversation.
     */
    private fun clearConversation(key: MessageAlertPolicy.Conversation) {
        policy.clear(key)
        account?.let { cancelTag(tag(it, key)) }
    }

    private fun tag(owner: String, key: MessageAlertPolicy.Conversation) = "sxqs_msg:$owner:${key.key}"

    /**
     * Requires initialize to have run.
     */
    private fun manager() = application!!.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    private fun persistTags() = SpUtils.put(TAGS_KEY, tags.joinToString("\n"))

    /**
     * Persists the tag list after every single removal.
     */
    private fun cancelTag(tag: String) {
        if (application == null) return
        manager().cancel(tag, NOTICE_ID)
        tags -= tag
        persistTags()
    }

    private fun cancelAllOwned() = tags.toList().forEach(::cancelTag)

    /**
     * The channel id encodes sound and vibration as two digits, for example sound on and vibration
     * off gives "sxqs_online_messages_10" and silent gives "_00", since the sound and vibration of
     * an existing channel cannot be changed by the app.
     */
    private fun channel(silent: Boolean = false): String {
        val sound = !silent && SpUtils.getBoolean("IsMsgShowMusic", true)
        val vibrate = !silent && SpUtils.getBoolean("IsMsgShowVibra", true)
        val id = "sxqs_online_messages_${if (sound) 1 else 0}${if (vibrate) 1 else 0}"
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) manager().createNotificationChannel(
            NotificationChannel(id, "聊天与官方消息", NotificationManager.IMPORTANCE_HIGH).apply {
                description = "聊天消息和官方消息通知"
                lockscreenVisibility = Notification.VISIBILITY_PRIVATE
                enableVibration(vibrate)
                if (vibrate) vibrationPattern = longArrayOf(0, 180)
                setSound(
                    if (sound) soundUri() else null,
                    AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_NOTIFICATION).build()
                )
            }
        )
        return id
    }

    private fun notificationsEnabled(context: Context) = NotificationManagerCompat.from(context).areNotificationsEnabled()

    /**
     * Points at the bundled push_music raw resource.
     */
    private fun soundUri() = Uri.parse("android.resource://${application!!.packageName}/${R.raw.push_music}")

    private fun postSystem(alert: Alert) {
        val context = application ?: return
        if (!notificationsEnabled(context)) return
        val conversation = alert.ticket.message.conversation
        val owner = alert.ticket.message.account
        // Each account, type and peer gets its own data URI, so with request code 0 and
        // FLAG_UPDATE_CURRENT each conversation keeps a separate PendingIntent instead of
        // overwriting another's extras.
        val intent = Intent(context, MessageNotificationActivity::class.java)
            .setData(Uri.Builder().scheme("sxqs-message").authority("open").appendPath(owner).appendPath(conversation.type.toString()).appendPath(conversation.id).build())
            .putExtra(EXTRA_ACCOUNT, owner)
            .putExtra(EXTRA_PEER, conversation.id)
            .putExtra(EXTRA_TYPE, conversation.type)
            .putExtra(EXTRA_NAME, alert.title)
        val pending = PendingIntent.getActivity(
            context,
            0,
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT or if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) PendingIntent.FLAG_IMMUTABLE else 0
        )
        // During an active call the silent channel is used and pre-O sound and vibration are
        // skipped.
        val callProtected = CallRuntimeState.snapshot().active
        // Shown on the lock screen instead of the private content: app name and a fixed text.
        val publicVersion = NotificationCompat.Builder(context, channel(callProtected))
            .setSmallIcon(R.drawable.ic_online_message_notification)
            .setContentTitle(context.getString(R.string.app_name))
            .setContentText("你有新消息")
            .build()
        val builder = NotificationCompat.Builder(context, channel(callProtected))
            .setSmallIcon(R.drawable.ic_online_message_notification)
            .setColor(ContextCompat.getColor(context, R.color.brand_primary))
            .setContentTitle(alert.title)
            .setContentText(alert.preview)
            .setStyle(NotificationCompat.BigTextStyle().bigText(alert.preview))
            .setCategory(NotificationCompat.CATEGORY_MESSAGE)
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setVisibility(NotificationCompat.VISIBILITY_PRIVATE)
            .setPublicVersion(publicVersion)
            .setContentIntent(pending)
            .setAutoCancel(true)
        // Before Android O there are no channels, so sound and vibration are set on the
        // notification from the same preferences.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O && !callProtected) {
            if (SpUtils.getBoolean("IsMsgShowMusic", true)) builder.setSound(soundUri())
            if (SpUtils.getBoolean("IsMsgShowVibra", true)) builder.setVibrate(longArrayOf(0, 180))
        }
        val tag = tag(owner, conversation)
        // The tag is recorded only when notify did not throw.
        if (runCatching { manager().notify(tag, NOTICE_ID, builder.build()) }.isSuccess) {
            tags += tag
            // Keeps at most 128 tags, cancelling the oldest notifications first.
            while (tags.size > 128) cancelTag(tags.first())
            persistTags()
        }
    }

    /**
     * Returns null unless the account matches the current session, the peer is not blank and the
     * type is C2C or group; otherwise it clears that conversation's alert and builds a ChatInfo
     * from the extras.
     */
    fun chatForClick(intent: Intent): ChatInfo? {
        val owner = intent.getStringExtra(EXTRA_ACCOUNT) ?: return null
        val peer = intent.getStringExtra(EXTRA_PEER).orEmpty()
        val type = intent.getIntExtra(EXTRA_TYPE, 0)
        if (owner != ImSessionManager.notificationAccountKey() || peer.isBlank() || type !in setOf(V2TIMConversation.V2TIM_C2C, V2TIMConversation.V2TIM_GROUP)) return null
        clearConversation(MessageAlertPolicy.Conversation(peer, type))
        return ChatInfo().apply { id = peer; this.type = type; chatName = intent.getStringExtra(EXTRA_NAME).orEmpty() }
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) = Unit
    override fun onActivityStarted(activity: Activity) {
        started += activity
    }

    override fun onActivityResumed(activity: Activity) {
        // Each resume becomes the host checked by visibleConversation.
        host = WeakReference(activity)
        val name = activity.javaClass.name
        // Login-package activities and SplashActivity do not start a session.
        val main = !name.contains(".login.") && activity.javaClass.simpleName != "SplashActivity"
        if (main && ImSessionManager.notificationAccountKey() != null) {
            // Attaches listeners if needed and creates the default channel ahead of the first
            // alert.
            onSessionAvailable()
            channel()
        }
        // Opening a chat clears its pending alert and notification.
        visibleConversation()?.let(::clearConversation)
    }

    override fun onActivityPaused(activity: Activity) {
        // Clears only when the paused activity is still the host, so a host already replaced by
        // another activity stays.
        if (host.get() === activity) host.clear()
    }

    override fun onActivityStopped(activity: Activity) {
        started -= activity
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) = Unit
    override fun onActivityDestroyed(activity: Activity) {
        // Also removed here; removing an activity that is not in the set changes nothing.
        started -= activity
        if (host.get() === activity) host.clear()
    }

    private fun onMain(action: () -> Unit) {
        // Runs inline on the main thread, otherwise posts there, so all state is touched from one
        // thread.
        if (Looper.myLooper() == Looper.getMainLooper()) action() else handler.post(action)
    }

    /**
     * Keeps the ticket and session stamp with the text so the alert can be checked again before
     * posting or replay.
     */
    private data class Alert(
        val ticket: MessageAlertPolicy.Ticket,
        val stamp: ImSessionManager.SessionStamp,
        val title: String,
        val preview: String
    )
}
