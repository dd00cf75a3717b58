package com.fentavik.common.call

import android.app.Activity

/**
 * Who may use the camera and microphone. A call always wins: [interruptForCall] revokes every
 * other capture, and no capture starts while a call is going on.
 */
object CallMediaGate {
    private val registry = MediaCaptureRegistry()

    class Lease internal constructor(private val handle: MediaCaptureRegistry.Handle) {
        val isValid: Boolean get() = registry.isValid(handle)
        fun close() = registry.release(handle)
    }

    @JvmStatic
    fun isBusy(): Boolean = CallRuntimeState.snapshot().active

    /** A capture lease for [activity]; null while a call is going on. [onRevoke] runs when a call takes over. */
    @JvmStatic
    fun acquire(activity: Activity, onRevoke: () -> Unit): Lease? {
        if (isBusy() || activity.isFinishing) return null
        return Lease(registry.acquire { onRevoke() })
    }

    /** Stops every capture for a call; false when one of them failed to stop. */
    @JvmStatic
    fun interruptForCall(): Boolean = registry.cancelAll()
}
