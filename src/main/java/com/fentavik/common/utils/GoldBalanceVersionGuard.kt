package com.fentavik.common.utils

/**
 * Orders balance reads per account: only the newest accepted read of the current account may
 * write the cached balance, and reset() makes every earlier request stale.
 */
class GoldBalanceVersionGuard {
    data class Account(val userId: Int, val loginToken: String)

    class Request internal constructor(val account: Account, val version: Long, val generation: Long)

    private var generation = 0L
    private var nextVersion = 0L
    private var acceptedVersion = -1L

    @Synchronized
    fun begin(account: Account): Request = Request(account, nextVersion++, generation)

    @Synchronized
    fun owns(request: Request, account: Account): Boolean =
        request.generation == generation && request.account == account

    /** True when the request still owns the account and is newer than the last accepted one. */
    @Synchronized
    fun accept(request: Request, account: Account): Boolean {
        if (!owns(request, account) || request.version < acceptedVersion) return false
        acceptedVersion = request.version
        return true
    }

    @Synchronized
    fun reset() {
        generation++
        acceptedVersion = -1L
    }
}
