/*
 * Identity passed to customer service; an account with a guestSessionId is a guest appeal, and its
 * customerId is built from that session rather than the user id.
 */
package com.fentavik.common.customer

data class CustomerServiceAccount(
    val applicationId: String,
    val userId: Int,
    val sessionToken: String,
    val nickname: String,
    val avatar: String,
    val appName: String,
    val guestSessionId: String? = null,
    val appealUserId: Int = 0,
    val appealReason: String = "",
) {
    val isGuest: Boolean get() = guestSessionId != null

    val customerId: String
        get() = if (isGuest) "$applicationId:appeal:$guestSessionId" else "$applicationId:$userId"

    /**
     * Compares identity fields only, ignoring nickname, avatar and appeal details.
     */
    fun sameSession(other: CustomerServiceAccount?): Boolean {
        return other != null &&
            applicationId == other.applicationId &&
            userId == other.userId &&
            sessionToken == other.sessionToken &&
            guestSessionId == other.guestSessionId
    }
}
