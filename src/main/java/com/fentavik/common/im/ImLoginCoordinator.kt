package com.fentavik.common.im

/**
 * Serialises the IM login and logout of the business account on the main thread: one native
 * operation at a time, waiting requests share its result, failed logins are retried through the
 * scheduler, and SDK codes that end the session (6206/70001 signature expired, 6208 kicked) are
 * reported through [onInvalidated] instead of being retried.
 */
class ImLoginCoordinator(
    private val driver: Driver,
    private val scheduler: Scheduler,
    private val credentials: () -> Credentials?,
    private val onInvalidated: (Int) -> Unit,
) {
    interface Driver {
        /** 0 logged out, 1 logging in, 2 logged in. */
        fun status(): Int
        fun userId(): String?
        fun login(credentials: Credentials, complete: (Result) -> Unit)
        fun logout(complete: (Result) -> Unit)
    }

    interface Scheduler { fun schedule(delayMs: Long, action: () -> Unit): Cancellation }
    fun interface Cancellation { fun cancel() }
    data class Credentials(val userId: String, val userSig: String, val token: String)
    class Result(val success: Boolean, val code: Int = 0)

    private class Waiter(val credentials: Credentials, val complete: (Result) -> Unit)

    /** Changes whenever a session starts or ends, so results of an older session can be told apart. */
    var generation = 0L
        private set
    private var ended = false
    private var busy = false
    private var attempts = 0
    private var retry: Cancellation? = null
    private val waiters = mutableListOf<Waiter>()
    private val logouts = mutableListOf<(Result) -> Unit>()

    fun isCurrent(credentials: Credentials) = !ended && credentials() == credentials

    fun acceptsLogin(userId: String, userSig: String): Boolean =
        credentials()?.let { !ended && it.userId == userId && it.userSig == userSig } ?: false

    /** SDK invalidations are only handled while a session is active, not while one is departing. */
    fun canHandleSdkInvalidation() = !ended && logouts.isEmpty()

    fun activateSession() {
        ended = false
        attempts = 0
        generation++
    }

    fun ensureReady(credentials: Credentials, complete: (Result) -> Unit): Cancellation {
        val waiter = Waiter(credentials, complete)
        waiters += waiter
        advance()
        return Cancellation {
            if (waiters.remove(waiter) && waiters.isEmpty()) cancelRetry()
        }
    }

    fun logout(complete: (Result) -> Unit) {
        endSession()
        logouts += complete
        advance()
    }

    fun invalidate() {
        endSession()
        if (driver.status() != 0) {
            logouts += {}
            advance()
        }
    }

    private fun endSession() {
        ended = true
        generation++
        cancelRetry()
        failWaiters { true }
    }

    private fun cancelRetry() {
        retry?.cancel()
        retry = null
        attempts = 0
    }

    private fun failWaiters(code: Int = -8102, which: (Waiter) -> Boolean) {
        val failed = waiters.filter(which)
        waiters.removeAll(failed)
        failed.forEach { it.complete(Result(false, code)) }
    }

    private fun succeedWaiters(credentials: Credentials) {
        val done = waiters.filter { it.credentials == credentials }
        waiters.removeAll(done)
        done.forEach { it.complete(Result(true)) }
    }

    private fun advance() {
        if (busy) return
        if (logouts.isNotEmpty()) return runLogout()
        if (waiters.isEmpty()) return
        val current = credentials()
        // Requests for credentials that are no longer the stored ones belong to a replaced login.
        failWaiters { ended || it.credentials != current }
        if (current == null || waiters.isEmpty()) return
        val status = driver.status()
        if (status == 2 && driver.userId() == current.userId) return succeedWaiters(current)
        if (status == 2) {
            // Another IM user is still logged in: it leaves first.
            logouts += {}
            return runLogout()
        }
        if (retry != null) return
        busy = true
        driver.login(current) { result ->
            busy = false
            when {
                result.success -> { attempts = 0; succeedWaiters(current) }
                result.code in INVALIDATING_CODES -> {
                    attempts = 0
                    failWaiters(result.code) { true }
                    onInvalidated(result.code)
                }
                ++attempts < MAX_ATTEMPTS -> retry = scheduler.schedule(RETRY_DELAY_MS * attempts) {
                    retry = null
                    advance()
                }
                else -> { attempts = 0; failWaiters(result.code) { true } }
            }
            advance()
        }
    }

    private fun runLogout() {
        val pending = logouts.toList()
        logouts.clear()
        if (driver.status() == 0) {
            pending.forEach { it(Result(true)) }
            return advance()
        }
        busy = true
        driver.logout { result ->
            busy = false
            pending.forEach { it(result) }
            advance()
        }
    }

    companion object {
        private val INVALIDATING_CODES = setOf(6206, 6208, 70001)
        private const val MAX_ATTEMPTS = 3
        private const val RETRY_DELAY_MS = 2_000L
    }
}
