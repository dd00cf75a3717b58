/*
 * Refreshes the cached gold balance on payment events and when the app returns to the foreground.
 * A refresh asked for in the background is only marked pending, and onActivityResumed runs it once
 * foreground is set again. Each network read is started with beginRequest, and its result is
 * handed to applyIfLatest with that same request.
 */
package com.fentavik.common.utils

import com.fentavik.common.api.CommonApi
import com.fentavik.common.network.RetrofitManager
import com.fentavik.common.support.loginInfo
import com.jeremyliao.liveeventbus.LiveEventBus
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * Keeps the stored gold balance fresh: after a payment, when the app comes back to the front, and
 * on the next page resume after a refresh was missed in the background.
 */
object GoldBalanceRefreshManager {
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)
    private var foreground = false
    private var pending = false
    private var observing = false

    @JvmStatic
    fun observePaymentSuccess() {
        // The flag keeps repeated calls from adding more observers, which would refresh once per
        // observer for each payment.
        if (observing) return
        observing = true
        LiveEventBus.get<Any>("paySuccess").observeForever { refresh() }
    }

    @JvmStatic
    fun onAppForeground() {
        foreground = true
        refresh()
    }

    @JvmStatic
    fun onAppBackground() {
        foreground = false
    }

    @JvmStatic
    fun onActivityResumed() {
        if (pending) refresh()
    }

    private fun refresh() {
        val userId = loginInfo.userId
        // With no logged-in user (userId 0 or less) there is nothing to refresh, and nothing is
        // marked pending.
        if (userId <= 0) return
        if (!foreground) {
            pending = true
            return
        }
        pending = false
        scope.launch {
            runCatching {
                val request = GoldBalanceCacheUpdater.beginRequest(userId)
                val resp = RetrofitManager.getService(CommonApi::class.java).checkBalanceGold()
                if (resp.isSuccess) GoldBalanceCacheUpdater.applyIfLatest(userId, request, resp.result?.data)
            }
        }
    }
}
