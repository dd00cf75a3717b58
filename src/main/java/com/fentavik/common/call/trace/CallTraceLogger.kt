/*
 * Logs call-page events under the CallTrace tag, naming each page by class and identity hash;
 * failures are logged at error level with their stack.
 */
package com.fentavik.common.call.trace

import android.app.Activity
import android.util.Log

/** Log lines that follow one call page through its life. */
object CallTraceLogger {
    private const val TAG = "CallTrace"

    /**
     * System.identityHashCode ignores any overridden hashCode, so two instances of the same page
     * class get separate labels.
     */
    private fun page(activity: Activity) = "${activity.javaClass.simpleName}@${System.identityHashCode(activity)}"

    @JvmStatic
    fun lifecycle(activity: Activity, event: String) {
        Log.i(TAG, "${page(activity)} $event")
    }

    @JvmStatic
    fun finishRequested(activity: Activity, reason: String) {
        Log.i(TAG, "${page(activity)} finish requested: $reason")
    }

    @JvmStatic
    fun finishDecision(activity: Activity, finish: Boolean, reason: String) {
        Log.i(TAG, "${page(activity)} finish=$finish: $reason")
    }

    @JvmStatic
    fun pageFailure(activity: Activity, error: Throwable) {
        Log.e(TAG, "${page(activity)} failed", error)
    }
}
