package com.fentavik.common.call

object CallPageEntryPolicy {
    /** A new outgoing call is not started in teen mode or while a forced update is pending. */
    fun shouldBlockOutgoing(
        isOutgoing: Boolean,
        teenOn: Boolean,
        forceUpdateActive: Boolean,
        restoringExisting: Boolean
    ): Boolean = isOutgoing && !restoringExisting && (teenOn || forceUpdateActive)
}
