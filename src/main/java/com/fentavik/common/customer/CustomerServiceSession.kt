package com.fentavik.common.customer

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * Keeps the customer service SDK bound to exactly the current account: initialisation, binding,
 * logout and notifications run one at a time, in the order they were asked for, and a request for
 * an account that is no longer current only unbinds.
 */
class CustomerServiceSession(
    private val scope: CoroutineScope,
    private val client: CustomerServiceClient,
    private val currentAccount: () -> CustomerServiceAccount?,
) {
    private val lock = Mutex()
    private var bound: CustomerServiceAccount? = null

    fun isReady(account: CustomerServiceAccount?): Boolean =
        account != null && account.sameSession(bound) && account.sameSession(currentAccount())

    fun synchronize(account: CustomerServiceAccount?): Deferred<Unit> = scope.async {
        lock.withLock {
            val target = account?.takeIf { it.sameSession(currentAccount()) }
            if (target == null) {
                client.enableNotifications(false)
                client.logout()
                bound = null
                return@withLock
            }
            client.initialize()
            if (!target.sameSession(bound)) {
                client.enableNotifications(false)
                if (bound != null) client.logout()
                bound = null
                client.bind(target)
                bound = target
            }
            client.enableNotifications(true)
        }
    }

    suspend fun prepare(account: CustomerServiceAccount): Boolean {
        synchronize(account).await()
        return isReady(account)
    }
}
