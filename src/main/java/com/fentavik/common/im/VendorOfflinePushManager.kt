/*
 * Runs Tencent IM offline-push work (binding the vendor token, reporting background with an unread
 * count, reporting foreground) one item at a time on the main thread. Each public entry point
 * moves to the main thread, updates the coordinator's token, foreground state or owner, and then
 * calls pump. pump takes the coordinator's next work item, records its sequence, arms a timeout
 * and makes the SDK call. finish accepts only the result for the recorded sequence, re-reads the
 * owner, reports completion to the coordinator and pumps again.
 */
package com.fentavik.common.im

import android.os.Handler
import android.os.Looper
import com.fentavik.common.support.loginInfo
import com.fentavik.common.utils.DemoLog
import com.tencent.imsdk.v2.V2TIMCallback
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMOfflinePushConfig

/**
 * Registers the vendor push token only after the account that owns it has a
 * resolved, logged-in IM identity. State changes and Tencent callbacks are
 * moved onto the main thread so registration ownership never races.
 */
object VendorOfflinePushManager {
    private const val TAG = "VendorOfflinePush"
    private const val OPERATION_TIMEOUT_MS = 10_000L

    private val handler = Handler(Looper.getMainLooper())
    private val coordinator = VendorOfflinePushCoordinator()
    /**
     * Sequence of the work item whose result finish will accept; null when no result is awaited.
     */
    private var activeSequence: Long? = null
    private var timeout: Runnable? = null

    @JvmStatic
    fun onTokenAvailable(businessId: Long, token: String?) = onMain {
        // A missing or blank token, or a business ID of zero or below, is dropped before the
        // coordinator stores it.
        if (token == null || token.isBlank() || businessId <= 0L) return@onMain
        coordinator.setDeviceToken(businessId, token)
        refreshOwner()
        coordinator.retry()
        pump()
    }

    @JvmStatic
    fun onSessionAvailable() = onMain {
        refreshOwner()
        coordinator.retry()
        pump()
    }

    @JvmStatic
    fun resetSession() = onMain {
        // Clearing the owner makes route return LOCAL until refreshOwner finds a logged-in account
        // again.
        coordinator.owner = null
        OnlineMessageNotifications.onVendorRoutingChanged()
    }

    @JvmStatic
    fun onAppForeground() = onMain {
        coordinator.setForeground(true)
        refreshOwner()
        pump()
    }

    @JvmStatic
    fun onAppBackground(unreadCount: Int) = onMain {
        coordinator.setForeground(false, unreadCount)
        refreshOwner()
        pump()
    }

    @JvmStatic
    fun onConnectionRestored() = onMain {
        refreshOwner()
        coordinator.connectionRestored()
        pump()
    }

    /**
     * Uses the coordinator's route only when the registration owner is the
     * current notification account. Otherwise notifications stay local.
     */
    fun route(): VendorOfflinePushCoordinator.Route {
        val account = ImSessionManager.notificationAccountKey()
        // If registration ran for account A and the notification account is now B, this returns
        // LOCAL whatever the coordinator's own route is.
        return if (coordinator.owner != account) VendorOfflinePushCoordinator.Route.LOCAL
        else coordinator.route()
    }

    private fun refreshOwner() {
        // The owner is set only when the SDK is logged in as the same user ID that loginInfo
        // holds; otherwise it becomes null.
        coordinator.owner = ImSessionManager.notificationAccountKey()?.takeIf {
            val manager = V2TIMManager.getInstance()
            manager.loginStatus == V2TIMManager.V2TIM_STATUS_LOGINED &&
                manager.loginUser == loginInfo.userId.toString()
        }
    }

    private fun pump() {
        val work = coordinator.nextWork()
        // Routing listeners are told on every pump, even with no work, because the owner or
        // foreground state may have changed.
        OnlineMessageNotifications.onVendorRoutingChanged()
        if (work == null) return
        activeSequence = work.sequence
        // If the SDK never calls back, the queue is released after ten seconds with code -1.
        val guard = Runnable { finish(work, false, -1) }
        timeout = guard
        handler.postDelayed(guard, OPERATION_TIMEOUT_MS)

        val callback = object : V2TIMCallback {
            // SDK callbacks can arrive on another thread, so the result is moved to the main
            // thread first.
            override fun onSuccess() = onMain { finish(work, true, 0) }

            override fun onError(code: Int, desc: String?) =
                onMain { finish(work, false, code) }
        }
        try {
            val manager = V2TIMManager.getOfflinePushManager()
            if (work.registration != null) manager.setOfflinePushConfig(
                V2TIMOfflinePushConfig(
                    work.registration.businessId,
                    work.registration.token,
                ),
                callback,
            )
            else if (work.background == true) manager.doBackground(work.unreadCount, callback)
            else manager.doForeground(callback)
        } catch (e: Exception) {
            // A throwing SDK call finishes at once with code -2, and finish removes the pending
            // timeout.
            finish(work, false, -2)
        }
    }

    private fun finish(
        work: VendorOfflinePushCoordinator.Work,
        success: Boolean,
        code: Int,
    ) {
        // Drops late results: after the timeout finishes sequence 5, a later onSuccess for 5 finds
        // activeSequence null and is ignored.
        if (activeSequence != work.sequence) return
        activeSequence = null
        timeout?.let(handler::removeCallbacks)
        timeout = null
        refreshOwner()
        // When the coordinator rejects the completion, nothing is logged and no further work is
        // started.
        if (!coordinator.complete(work, success)) return
        val operation = when {
            work.registration != null -> "bind"
            work.background == true -> "background"
            else -> "foreground"
        }
        if (success) DemoLog.i(TAG, "$operation success")
        else DemoLog.e(TAG, "$operation failed code=$code")
        pump()
    }

    private fun onMain(action: () -> Unit) {
        // Runs inline on the main thread, so callers there see the state change before the call
        // returns.
        if (Looper.myLooper() == Looper.getMainLooper()) action()
        else handler.post { action() }
    }
}
