package com.fentavik.common.call

import android.app.Activity

/** Tells the call session that a page the user must see (forced update, re-login) is opening. */
object CallMandatoryUiBridge {
    interface Handler {
        fun beforeMandatoryUi(activity: Activity)
    }

    private var handler: Handler? = null

    @JvmStatic
    fun register(handler: Handler) {
        this.handler = handler
    }

    @JvmStatic
    fun beforeMandatoryUi(activity: Activity) {
        handler?.beforeMandatoryUi(activity)
    }
}
