/*
 * Does the same as LoginSuccessPoster: it broadcasts a null loginSuccess event through
 * LiveEventBus when invoked.
 */
package com.fentavik.login.ui

import com.jeremyliao.liveeventbus.LiveEventBus

internal object LoginSuccessPosterAlt : () -> Unit {
    override fun invoke() {
        LiveEventBus.get<Any>("loginSuccess").post(null)
    }
}
