package com.fentavik.common.utils

/**
 * Sends accost messages on behalf of the account. The first commit holds no caller that queues
 * one, so an ended session has nothing to cancel yet.
 */
object FemaleAccostMessageSender {
    fun cancelAll() = Unit
}
