/*
 * Picks the customer-service account: with privacy accepted, an authenticated account wins,
 * otherwise the one stored guest appeal account is used. openAppeal creates that guest,
 * finishAppeal clears it for the same session only, and all three share one lock.
 */
package com.fentavik.common.customer

import java.util.UUID

class CustomerServiceAccess(
    private val privacyAccepted: () -> Boolean,
    private val authenticatedAccount: () -> CustomerServiceAccount?,
    private val newGuestId: () -> String = { UUID.randomUUID().toString().replace("-", "") },
) {
    // Guest account used for an appeal while no authenticated account is available.
    private var appealAccount: CustomerServiceAccount? = null

    @Synchronized
    fun currentAccount(): CustomerServiceAccount? {
        if (!privacyAccepted()) {
            // Declining privacy discards any pending guest appeal, so it is not restored after a
            // later acceptance.
            appealAccount = null
            return null
        }

        authenticatedAccount()?.let {
            appealAccount = null
            return it
        }

        return appealAccount
    }

    @Synchronized
    fun openAppeal(
        applicationId: String,
        appName: String,
        userId: Int,
        reason: String,
    ): CustomerServiceAccount? {
        val current = currentAccount()
        if (!privacyAccepted()) return null

        if (current != null && !current.isGuest) {
            // A logged-in account is returned only when userId is 0 or below or matches it; userId
            // 7 against account user 9 yields null, not a new guest.
            return current.takeIf { userId <= 0 || current.userId == userId }
        }

        return CustomerServiceAccount(
            applicationId = applicationId,
            userId = 0,
            sessionToken = "",
            nickname = if (userId > 0) "封禁账号 $userId 申诉" else "账号申诉访客",
            avatar = "",
            appName = appName,
            guestSessionId = newGuestId(),
            appealUserId = userId.coerceAtLeast(0),
            appealReason = reason,
        ).also { appealAccount = it }
    }

    @Synchronized
    fun finishAppeal(account: CustomerServiceAccount): Boolean {
        // Only the stored guest session can be finished; a stale guest or an authenticated account
        // returns false.
        if (!account.isGuest || !account.sameSession(appealAccount)) return false
        appealAccount = null
        return true
    }
}
