package com.fentavik.common.call

import android.app.Activity
import com.alibaba.android.arouter.launcher.ARouter
import com.fentavik.common.bean.AVDialBean
import com.fentavik.common.support.loginInfo
import com.fentavik.common.utils.ActivityPageManager
import com.fentavik.common.utils.ToastUtil
import com.tencent.liteav.login.ProfileManager
import com.tencent.liteav.login.UserModel
import java.lang.ref.WeakReference

/**
 * Drives an outgoing dial from the tap to the call page: the view model begins it, the dial answer
 * marks it ready, and the page that opens consumes it. A change of account, the app going to the
 * background or the owning page closing ends a dial that has not reached its call page.
 */
object CallDialRequestCoordinator {
    private val gate = CallDialRequestGate()

    @Volatile
    private var epoch = 0L
    private var owner: WeakReference<Activity>? = null
    /** Stops the work of the current dial (its request) when the dial is dropped. */
    private var cancelWork: Pair<CallDialRequestGate.Ticket, () -> Unit>? = null

    /** Changes whenever pending dials are dropped; a page compares it to the value it entered with. */
    @JvmStatic
    fun epoch(): Long = epoch

    @JvmStatic
    fun isEpochCurrent(value: Long): Boolean = value == epoch

    /** Starts a dial to [targetUserId] (mediaType 1 audio, 2 video) for the page in front. */
    @JvmStatic
    fun begin(targetUserId: Int, mediaType: Int): CallDialRequestGate.Ticket? {
        val login = loginInfo
        val ticket = gate.begin(targetUserId, login.userId, mediaType, login.token) ?: return null
        // A newer dial ends the one still waiting.
        stopWork(null)
        owner = ActivityPageManager.getInstance().currentActivity?.let { WeakReference(it) }
        return ticket
    }

    /** [cancel] runs when the dial is dropped before its answer is used. */
    @JvmStatic
    fun attach(ticket: CallDialRequestGate.Ticket, cancel: () -> Unit) {
        if (gate.isCurrent(ticket)) cancelWork = ticket to cancel else cancel()
    }

    private fun stopWork(ticket: CallDialRequestGate.Ticket?) {
        val work = cancelWork ?: return
        if (ticket != null && work.first !== ticket) return
        cancelWork = null
        work.second()
    }

    /** The ticket is still the current dial of the same login. */
    @JvmStatic
    fun canContinue(ticket: CallDialRequestGate.Ticket): Boolean {
        val login = loginInfo
        return gate.isCurrent(ticket) && login.userId == ticket.selfUserId && login.token == ticket.loginToken
    }

    @JvmStatic
    fun ready(ticket: CallDialRequestGate.Ticket): Boolean = canContinue(ticket) && gate.ready(ticket)

    /** Opens the call page of a ready dial. */
    @JvmStatic
    fun launch(details: AVDialBean) {
        launch(details) { user, ticket -> openCallPage(details, user, ticket) }
    }

    /** Looks up the callee of a ready dial and hands it to [start], which opens the call. */
    @JvmStatic
    fun launch(details: AVDialBean, start: (UserModel, CallDialRequestGate.Ticket) -> Unit) {
        val ticket = details.dialRequest ?: return
        if (!canContinue(ticket) || !gate.launching(ticket)) return
        ProfileManager.getInstance().getUserInfoByUserId(ticket.targetUserId.toString(), object : ProfileManager.GetUserInfoCallback {
            override fun onSuccess(model: UserModel) {
                if (canContinue(ticket)) start(model, ticket)
            }

            override fun onFailed(code: Int, msg: String?) {
                cancel(ticket)
                showBlocked(4)
            }
        })
    }

    private fun openCallPage(details: AVDialBean, user: UserModel, ticket: CallDialRequestGate.Ticket) {
        val audio = ticket.mediaType == 1
        ARouter.getInstance().build(if (audio) "/message/TRTCAudioCallActivity" else "/message/TRTCVideoCallActivity")
            .withString("price", (if (audio) details.voicePrice else details.videoPrice).toString())
            .withInt("cardCount", details.cardCount)
            .withString("chatVideo", details.chatVideo)
            .withInt("callType", 2)
            .withSerializable("user_model", user)
            .withString("CallDialRequestId", ticket.id)
            .navigation()
    }

    /** The call page of dial [dialRequestId] is opening: true once, for the matching peer and media. */
    @JvmStatic
    fun validatePageEntry(dialRequestId: String, peerUserId: String, mediaType: Int): Boolean =
        gate.consumeLaunch(dialRequestId, peerUserId, mediaType).also { if (it) cancelWork = null }

    @JvmStatic
    fun cancel(ticket: CallDialRequestGate.Ticket) {
        gate.cancel(ticket)
        stopWork(ticket)
    }

    @JvmStatic
    fun cancelRequest(id: String) {
        val ticket = gate.current()?.takeIf { id.isNotBlank() && it.id == id } ?: return
        cancel(ticket)
    }

    /** Tells the user why a call could not start (the call page's rejection code). */
    @JvmStatic
    fun showBlocked(code: Int) {
        ToastUtil.show(
            when (code) {
                1 -> "对方正在呼叫您，请稍后再试"
                2 -> "当前正在通话中，请稍后再试"
                4 -> "通话对象无效，请稍后重试"
                else -> "当前无法发起通话"
            }
        )
    }

    @JvmStatic
    fun onSessionChanged() = dropPending()

    @JvmStatic
    fun onAppBackgrounded() = dropPending()

    @JvmStatic
    fun onOwnerDestroyed(activity: Activity) {
        if (owner?.get() === activity) dropPending()
    }

    private fun dropPending() {
        epoch++
        owner = null
        gate.invalidate()
        stopWork(null)
    }
}
