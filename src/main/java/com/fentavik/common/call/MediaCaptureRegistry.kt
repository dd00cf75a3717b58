/*
 * Issues capture handles tied to an epoch ticket and stores each handle's cancel callback in
 * insertion order. A handle stays valid only until it is released and while its ticket's epoch is
 * current. Because of this, one `cancelAll` invalidates every outstanding handle and every bare
 * request ticket together.
 */
package com.fentavik.common.call

/**
 * Tracks capture owners together with their cancel callbacks.
 *
 * [cancelAll] invalidates every outstanding ticket, closes all handles and runs the cancel
 * callbacks outside the lock.
 */
class MediaCaptureRegistry {
    class Handle internal constructor(internal val ticket: MediaCaptureEpoch.Ticket) {
        @Volatile
        internal var closed = false
    }

    private val epoch = MediaCaptureEpoch()
    private val owners = LinkedHashMap<Handle, Runnable>()

    fun captureRequest(): MediaCaptureEpoch.Ticket = epoch.capture()

    fun isCurrent(ticket: MediaCaptureEpoch.Ticket): Boolean = epoch.isCurrent(ticket)

    fun isValid(handle: Handle): Boolean = !handle.closed && epoch.isCurrent(handle.ticket)

    @Synchronized
    fun acquire(cancel: Runnable): Handle = Handle(epoch.capture()).also { owners[it] = cancel }

    @Synchronized
    fun release(handle: Handle) {
        handle.closed = true
        // Releasing after `cancelAll` has already cleared the map only marks the handle closed
        // again.
        owners.remove(handle)
    }

    fun cancelAll(onFailure: (RuntimeException) -> Unit = {}): Boolean {
        val callbacks = synchronized(this) {
            epoch.invalidate()
            owners.keys.forEach { it.closed = true }
            owners.values.toList().also { owners.clear() }
        }
        var allStopped = true
        // A callback that throws does not stop the later ones; the method just reports false.
        callbacks.forEach { callback ->
            try {
                callback.run()
            } catch (error: RuntimeException) {
                allStopped = false
                onFailure(error)
            }
        }
        return allStopped
    }
}
