package com.fentavik.common.online

/**
 * Online states of other users for the logged-in account. The first commit holds no caller that
 * reads or fills them, so an account change has nothing to forget yet.
 */
object UserOnlineStatusManager {
    fun resetAccount() = Unit
}
