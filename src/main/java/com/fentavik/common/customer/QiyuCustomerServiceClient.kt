/*
 * Adapts the Unicorn customer-service SDK to CustomerServiceClient by turning its callback APIs
 * into suspend calls, each waiting on a CompletableDeferred that an SDK callback completes or
 * fails. initialize must succeed first: it starts the SDK once, records when that start began and
 * turns SDK notifications off. userId, logout and the SDK notification toggle do nothing with the
 * SDK until then. bind sends the account as a JSON list of key/value items and remembers it,
 * logout forgets it, and enableNotifications passes the remembered account, or null, to the
 * constructor callback.
 */
package com.fentavik.common.customer

import android.os.SystemClock
import com.google.gson.Gson
import com.qiyukf.nimlib.sdk.RequestCallback
import com.qiyukf.nimlib.sdk.RequestCallbackWrapper
import com.qiyukf.unicorn.api.Unicorn
import com.qiyukf.unicorn.api.YSFUserInfo
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.delay

class QiyuCustomerServiceClient(
    private val notificationAccountChanged: (CustomerServiceAccount?) -> Unit
) : CustomerServiceClient {

    /**
     * Set only after a successful start, so a failed or cancelled initialize leaves it false and
     * the next call tries again.
     */
    private var initialized = false
    /**
     * Holds the clock reading from when the successful start began, not when it finished, so the
     * wait at the end of initialize counts from the start.
     */
    private var initializedAt = 0L
    private var boundAccount: CustomerServiceAccount? = null

    override val userId: String?
        get() = if (initialized) Unicorn.getUserId() else null

    override suspend fun initialize() {
        if (!initialized) {
            val result = CompletableDeferred<Unit>()
            val startedAt = SystemClock.elapsedRealtime()
            // A false return is treated as missing configuration and throws before anything is
            // awaited.
            val accepted = Unicorn.initSdk(
                object : RequestCallbackWrapper<Boolean>() {
                    override fun onResult(code: Int, success: Boolean?, exception: Throwable?) {
                        // Success needs all three conditions: code 200, success exactly true and
                        // no exception; anything else fails the deferred.
                        if (code == HTTP_OK && success == true && exception == null) {
                            result.complete(Unit)
                        } else {
                            result.completeExceptionally(
                                IllegalStateException("Qiyu initialization failed: $code")
                            )
                        }
                    }
                }
            )
            if (!accepted) {
                throw IllegalStateException("Qiyu configuration is unavailable")
            }
            // A failed deferred rethrows here, so the fields below are not set.
            result.await()
            initialized = true
            initializedAt = startedAt
            // SDK notifications stay off after startup until enableNotifications(true) is called.
            Unicorn.toggleNotification(false)
        }

        // Wait until at least INITIALIZATION_DELAY_MS have passed since initialization started.
        val elapsed = SystemClock.elapsedRealtime() - initializedAt
        // This runs on every call, even when already initialized; for example, 1000 ms after the
        // start it waits 1500 ms, and after 2500 ms it waits 0.
        delay((INITIALIZATION_DELAY_MS - elapsed).coerceAtLeast(0L))
    }

    /**
     * Does not check initialized; the SDK's setUserInfo return value and callback decide the
     * outcome.
     */
    override suspend fun bind(account: CustomerServiceAccount) {
        val result = CompletableDeferred<Unit>()
        val userInfo = YSFUserInfo()
        userInfo.userId = account.customerId
        val dataItems = when {
            account.isGuest -> {
                // A non-positive appeal id becomes null and then an empty value, so the filter
                // drops that item.
                val appealUserIdValue = account.appealUserId.takeIf { it > 0 }
                listOf(
                    mapOf("key" to "real_name", "value" to account.nickname),
                    mapOf("key" to "source_app", "label" to "来源App", "value" to account.appName),
                    mapOf(
                        "key" to "appeal_identity",
                        "label" to "身份状态",
                        "value" to "未登录申诉访客，账号归属待核实"
                    ),
                    mapOf(
                        "key" to "appeal_user_id",
                        "label" to "待核实申诉用户ID",
                        "value" to appealUserIdValue?.toString().orEmpty()
                    ),
                    mapOf("key" to "appeal_reason", "label" to "封禁原因", "value" to account.appealReason)
                )
            }
            else -> {
                val accountNickname = account.nickname
                listOf(
                    mapOf(
                        "key" to "real_name",
                        "value" to accountNickname.ifBlank { account.userId.toString() }
                    ),
                    mapOf("key" to "avatar", "value" to account.avatar),
                    mapOf("key" to "account", "label" to "用户ID", "value" to account.userId.toString()),
                    mapOf("key" to "source_app", "label" to "来源App", "value" to account.appName)
                )
            }
        }
            .filter { !it["value"].orEmpty().isBlank() }
        // Items whose value is blank or missing were dropped above, so a guest with appealUserId 0
        // and every other field filled sends four items instead of five.
        userInfo.data = Gson().toJson(dataItems)

        // boundAccount is set only after the callback succeeds, so a failed bind keeps the
        // previous account.
        if (!Unicorn.setUserInfo(userInfo, callback(result, "login"))) {
            throw IllegalStateException("Qiyu login was not accepted")
        }
        result.await()
        boundAccount = account
    }

    override suspend fun logout() {
        // Before initialization this returns without clearing boundAccount.
        if (!initialized) {
            return
        }
        val result = CompletableDeferred<Unit>()
        Unicorn.logout(callback(result, "logout"))
        result.await()
        boundAccount = null
    }

    override fun enableNotifications(enabled: Boolean) {
        // The callback runs even when the SDK is not initialized; disabling always reports null.
        notificationAccountChanged(if (enabled) boundAccount else null)
        if (initialized) {
            Unicorn.toggleNotification(enabled)
        }
    }

    /**
     * Maps the three RequestCallback outcomes onto a single deferred; operation only labels the
     * error message.
     */
    private fun callback(
        result: CompletableDeferred<Unit>,
        operation: String
    ): RequestCallback<Void> {
        return object : RequestCallback<Void> {
            override fun onSuccess(param: Void?) {
                result.complete(Unit)
            }

            override fun onFailed(code: Int) {
                result.completeExceptionally(IllegalStateException("Qiyu $operation failed: $code"))
            }

            override fun onException(exception: Throwable?) {
                result.completeExceptionally(IllegalStateException("Qiyu $operation failed"))
            }
        }
    }

    private companion object {
        const val HTTP_OK = 200
        const val INITIALIZATION_DELAY_MS = 2_500L
    }
}
