package com.fentavik.common.widget.floatView

import android.app.Application

/**
 * Owner of the app's floating views (the minimised call window): they are created in the
 * application's context, which [init] supplies once at start-up.
 */
class FloatViewManager private constructor() {
    var application: Application? = null
        private set

    fun init(app: Application) {
        if (application == null) application = app
    }

    companion object {
        private val instance = FloatViewManager()

        @JvmStatic
        fun getInstance() = instance
    }
}
