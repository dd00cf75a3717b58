package com.fentavik.common.call

/** Runs the app shell's clean-up when the user swipes the app's task away. */
object CallTaskRemovalBridge {
    private var handler: (() -> Unit)? = null

    @JvmStatic
    fun register(handler: () -> Unit) {
        this.handler = handler
    }

    @JvmStatic
    fun onTaskRemoved() {
        handler?.invoke()
    }
}
