package com.fentavik.common.utils

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren

/** Sends a woman's greeting messages one after another; the sends belong to the logged-in account. */
object FemaleAccostMessageSender {
    private val job = SupervisorJob()
    /** The scope the greeting sends run in. */
    val scope = CoroutineScope(job + Dispatchers.Main.immediate)

    /** Drops every send still waiting (logout, account switch, app task removed). */
    @JvmStatic
    fun cancelAll() {
        job.cancelChildren()
    }
}
