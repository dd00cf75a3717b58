package com.fentavik.common.call

import com.fentavik.common.bean.AVCallBean

/**
 * Hands an incoming call invitation to the app shell, which decides whether to ring. Without a
 * handler (or when it refuses) the invitation shows nothing.
 */
object CallIncomingUiBridge {
    private var handler: ((AVCallBean) -> Boolean)? = null

    @JvmStatic
    fun register(handler: (AVCallBean) -> Boolean) {
        this.handler = handler
    }

    @JvmStatic
    fun dispatch(call: AVCallBean): Boolean = handler?.invoke(call) ?: false
}
