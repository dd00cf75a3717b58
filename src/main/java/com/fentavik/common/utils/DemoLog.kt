/*
 * Passes each message straight to android.util.Log at debug, info, warning or error level,
 * callable statically from Java.
 */
package com.fentavik.common.utils

import android.util.Log

object DemoLog {
    @JvmStatic fun d(tag: String, msg: String) { Log.d(tag, msg) }
    @JvmStatic fun i(tag: String, msg: String) { Log.i(tag, msg) }
    @JvmStatic fun w(tag: String, msg: String) { Log.w(tag, msg) }
    @JvmStatic fun e(tag: String, msg: String) { Log.e(tag, msg) }
}
