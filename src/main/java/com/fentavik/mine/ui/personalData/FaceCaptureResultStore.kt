/*
 * Holds at most one capture, keyed by request id, between FaceLivenessActivity and
 * FaceCaptureContract; put replaces any earlier entry and take hands it out once.
 */
package com.fentavik.mine.ui.personalData

import com.fentavik.common.bean.FaceCaptureData

object FaceCaptureResultStore {
    private var pending: Pair<String, FaceCaptureData>? = null

    @Synchronized
    fun clear() {
        pending = null
    }

    @Synchronized
    fun put(requestId: String, capture: FaceCaptureData) {
        pending = requestId to capture
    }

    @Synchronized
    fun take(requestId: String?): FaceCaptureData? {
        val current = pending ?: return null
        // A mismatched or null id returns null and leaves the entry in place.
        if (current.first != requestId) return null
        pending = null
        return current.second
    }
}
