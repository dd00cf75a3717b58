package com.telvario.shuxinqingsu.service

import android.app.Application
import android.util.Log

/**
 * Records every uncaught exception of the app's threads in the log, then hands it on to the
 * handler that was there before (the system's, which ends the process).
 */
object CrashManager {
    private const val TAG = "CrashManager"

    private var installed = false

    fun install(app: Application) {
        if (installed) return
        installed = true
        val previous = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler { thread, error ->
            Log.e(TAG, "uncaught exception in ${app.packageName} thread ${thread.name}", error)
            previous?.uncaughtException(thread, error)
        }
    }
}
