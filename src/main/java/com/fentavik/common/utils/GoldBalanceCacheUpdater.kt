/*
 * Keeps the logged-in user's cached gold balance from being overwritten by stale responses or by
 * responses for another user. A caller gets a Request from beginRequest, and results come back
 * through acceptProfile or applyIfLatest. Both check the request with GoldBalanceVersionGuard
 * before writing loginInfo, myInfo, their SpUtils copies and a gold_balance_changed event. The
 * last applied request and balance are kept so normalizeStoredGold can carry them into raw stored
 * JSON. resetAccount clears them.
 */
package com.fentavik.common.utils

import com.google.gson.Gson
import com.jeremyliao.liveeventbus.LiveEventBus
import com.fentavik.common.bean.MyInfoBean
import com.fentavik.common.support.loginInfo
import com.fentavik.common.support.myInfo
import java.util.concurrent.CancellationException

object GoldBalanceCacheUpdater {
    private val guard = GoldBalanceVersionGuard()
    private val gson = Gson()

    private var latestBalance: Double? = null

    fun currentAccount(): GoldBalanceVersionGuard.Account {
        val current = loginInfo
        return GoldBalanceVersionGuard.Account(
            userId = current.userId,
            loginToken = current.token.orEmpty(),
        )
    }

    /**
     * Throws CancellationException unless userId is positive, matches the login and has a
     * non-blank token.
     */
    fun beginRequest(userId: Int): GoldBalanceVersionGuard.Request {
        val account = currentAccount()
        if (userId <= 0 || account.userId != userId || account.loginToken.isBlank()) {
            throw CancellationException("No current account for balance read")
        }
        return guard.begin(account)
    }

    fun isCurrent(request: GoldBalanceVersionGuard.Request): Boolean {
        return guard.owns(request, currentAccount())
    }

    @Synchronized
    fun resetAccount() {
        guard.reset()
        latestBalanceRequest = null
        latestBalance = null
    }

    @Synchronized
    fun normalizeStoredGold(key: String, raw: String): String {
        val request = latestBalanceRequest ?: return raw
        val gold = latestBalance ?: return raw
        if (!isCurrent(request)) return raw
        return GoldBalanceStoragePolicy.preserveGold(raw, request.account, gold, key == "loginInfo")
    }

    fun acceptProfile(request: GoldBalanceVersionGuard.Request, profile: MyInfoBean) {
        if (!isCurrent(request) || profile.userId != request.account.userId) {
            throw CancellationException("Expired profile response")
        }
        // The request is stored on the profile so prepareProfileForDisplay can later check that it
        // is still current.
        profile.goldBalanceRequest = request
        if (profile.goldBalanceWasProvided && profile.goldBalance.isFinite()) {
            applyIfLatest(profile.userId, request, profile.goldBalance.toString())
        }
        prepareProfileForDisplay(profile)
    }

    /**
     * Returns false for another user's profile or a stale request. With no request attached it
     * returns true and leaves the balance as is; otherwise it copies the loginInfo balance.
     */
    fun prepareProfileForDisplay(profile: MyInfoBean): Boolean {
        val current = loginInfo
        if (profile.userId != current.userId) return false
        val request = profile.goldBalanceRequest ?: return true
        if (!isCurrent(request)) return false
        profile.goldBalance = current.goldBalance
        return true
    }

    @Synchronized
    fun applyIfLatest(
        userId: Int,
        token: GoldBalanceVersionGuard.Request,
        balanceText: String?,
    ): Boolean {
        // Each check returns false before any write. For example, " 12.5 " is stored as 12.5 and
        // posted as "12.5", while "NaN" is rejected.
        if (userId <= 0 || token.account.userId != userId) return false
        val current = loginInfo
        if (current.userId != userId) return false
        val normalizedBalance = balanceText?.trim().orEmpty()
        val value = parseFiniteBalance(normalizedBalance) ?: return false
        if (!guard.accept(token, currentAccount())) return false
        latestBalanceRequest = token
        latestBalance = value
        current.goldBalance = value
        SpUtils.put("loginInfo", gson.toJson(current))
        // myInfo is updated only when it belongs to the same user.
        myInfo.takeIf { it.userId == userId }?.also {
            it.goldBalance = value
            SpUtils.put("myInfo", gson.toJson(it))
        }
        LiveEventBus.get("gold_balance_changed", String::class.java).post(normalizedBalance)
        return true
    }

    private var latestBalanceRequest: GoldBalanceVersionGuard.Request? = null

    internal fun parseFiniteBalance(value: String?): Double? {
        return value?.trim()?.toDoubleOrNull()?.takeIf(Double::isFinite)
    }

    internal fun requireFiniteBalance(value: String?): Double =
        parseFiniteBalance(value)
            ?: throw IllegalArgumentException("金币余额数据异常")
}
