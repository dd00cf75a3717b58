package com.fentavik.common.call

/** Ends the call from outside the call page (for example the floating window). */
object CallControlBridge {
    private var endHandler: (() -> Unit)? = null

    @JvmStatic
    fun registerEndHandler(handler: () -> Unit) {
        endHandler = handler
    }

    @JvmStatic
    fun endCall() {
        endHandler?.invoke()
    }
}
