/*
 * Posts a null payload on the loginSuccess LiveEventBus channel, so subscribers get only the event
 * itself.
 */
package com.fentavik.login.ui

import com.jeremyliao.liveeventbus.LiveEventBus

internal object LoginSuccessPoster : () -> Unit {
    override fun invoke() {
        LiveEventBus.get<Any>("loginSuccess").post(null)
    }
}
