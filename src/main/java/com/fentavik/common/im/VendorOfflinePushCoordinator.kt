/*
 * The caller polls nextWork for at most one outstanding Work, performs it, and reports the outcome
 * through complete. route is consulted per message. Syncing the foreground or background state
 * takes priority over token registration, and changing owner resets all binding progress.
 */
package com.fentavik.common.im

/**
 * 协调厂商离线推送的设备 token 绑定与前后台状态同步。
 * 注册与前后台同步共用同一递增序列，只有与当前 pending 序列相符的完成回调才会改变生效状态。
 */
class VendorOfflinePushCoordinator {
    enum class Route { LOCAL, WAIT, VENDOR }
    data class DeviceToken(val businessId: Long, val token: String)
    data class Work(val sequence: Long, val owner: String, val registration: DeviceToken? = null, val background: Boolean? = null, val unreadCount: Int = 0)

    var owner: String? = null
        set(next) { if (field != next) { field = next; boundToken = null; appliedBackground = null; forceForegroundSync = false; failed = null } }
    private var deviceToken: DeviceToken? = null
    private var boundToken: DeviceToken? = null
    private var appliedBackground: Boolean? = null
    private var pending: Work? = null
    private var failed: Work? = null
    private var sequence = 0L
    private var foreground = true
    private var unreadCount = 0
    private var forceForegroundSync = false

    fun setDeviceToken(businessId: Long, token: String) {
        if (businessId <= 0 || token.isBlank()) return
        val next = DeviceToken(businessId, token)
        if (deviceToken == next) return
        // A new token makes the old binding invalid and lifts a recorded failure, so registration
        // is scheduled again.
        deviceToken = next; boundToken = null; failed = null
    }
    /**
     * The unread count is clamped, so -3 becomes 0. Clearing failed lets an identical Work be
     * issued again.
     */
    fun setForeground(value: Boolean, unread: Int = 0) { foreground = value; unreadCount = unread.coerceAtLeast(0); failed = null }
    fun retry() { failed = null }

    /** 连接恢复后需重新绑定设备 token，并强制同步一次前台状态。 */
    fun connectionRestored() {
        // Dropping pending makes complete reject any result that started before the reconnect,
        // because its sequence no longer matches.
        boundToken = null; forceForegroundSync = true; failed = null; pending = null
    }

    fun nextWork(): Work? {
        val currentOwner = owner ?: return null
        if (pending != null) return null
        val registrationMatched = deviceToken?.let { it == boundToken } == true
        // Background is only wanted once the token is bound. An unbound device therefore keeps
        // syncing foreground.
        val desiredBackground = !foreground && registrationMatched
        val work = when {
            // Example: with foreground false, the token bound and appliedBackground null, this
            // yields background=true. When forceForegroundSync is set, it yields false regardless.
            forceForegroundSync || appliedBackground != desiredBackground -> Work(sequence + 1, currentOwner, background = if (forceForegroundSync) false else desiredBackground, unreadCount = unreadCount).also { sequence++ }
            deviceToken != null && !registrationMatched -> Work(sequence + 1, currentOwner, registration = deviceToken).also { sequence++ }
            else -> return null
        }
        // Work that matches the last failure's owner, registration and background is held back
        // until retry or a state change clears failed.
        if (failed?.owner == work.owner && failed?.registration == work.registration && failed?.background == work.background) return null
        pending = work
        return work
    }

    fun complete(work: Work, success: Boolean): Boolean {
        if (pending?.sequence != work.sequence) return false
        pending = null
        // The Work counts as consumed, but a result for a replaced owner changes no state.
        if (owner != work.owner) return true
        if (!success) { failed = work; return true }
        failed = null
        if (work.background != null) {
            appliedBackground = work.background
            if (!work.background) forceForegroundSync = false
        }
        // The binding is recorded only if the token is still the current one.
        if (work.registration?.let { it == deviceToken } == true) boundToken = work.registration
        return true
    }

    /** 决定当前消息由本地通知、等待后台同步完成还是厂商推送处理。 */
    fun route(): Route = when {
        owner == null || foreground -> Route.LOCAL
        // Messages wait while a background sync for this owner is pending, whether it goes to
        // background or reverts from an applied background.
        pending?.takeIf { it.owner == owner && it.background != null }?.let { it.background == true || appliedBackground == true } == true -> Route.WAIT
        deviceToken?.let { it == boundToken } == true && appliedBackground == true -> Route.VENDOR
        else -> Route.LOCAL
    }
}
