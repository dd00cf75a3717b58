package com.fentavik.common.call

import android.app.Activity

/**
 * Lets the call session (in the app shell) hear about every page that resumes, and open the main
 * tabs from a call flow.
 */
object CallBusinessResumeBridge {
    interface Handler {
        fun onResumed(activity: Activity)
    }

    interface HomeHandler {
        fun openHome(activity: Activity)
    }

    private var handler: Handler? = null
    private var homeHandler: HomeHandler? = null

    @JvmStatic
    fun register(handler: Handler) {
        this.handler = handler
    }

    @JvmStatic
    fun registerHome(handler: HomeHandler) {
        homeHandler = handler
    }

    @JvmStatic
    fun dispatch(activity: Activity) {
        handler?.onResumed(activity)
    }

    @JvmStatic
    fun openHome(activity: Activity) {
        homeHandler?.openHome(activity)
    }
}
