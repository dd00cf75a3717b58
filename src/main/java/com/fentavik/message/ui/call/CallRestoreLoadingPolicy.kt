package com.fentavik.message.ui.call

/** Whether a call page's first balance refresh shows the loading view. */
object CallRestoreLoadingPolicy {
    /** A page restored onto the call it was showing (from the mini window) refreshes quietly. */
    fun shouldShowRefreshLoading(restoringActiveCall: Boolean, entryCallId: String, uiCallId: String?): Boolean =
        !(restoringActiveCall && (uiCallId.isNullOrBlank() || uiCallId == entryCallId))
}
