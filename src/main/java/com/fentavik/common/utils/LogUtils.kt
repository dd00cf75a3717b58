/*
 * Debug-only wrappers around android.util.Log: release builds log nothing, and a null message
 * prints as "null".
 */
package com.fentavik.common.utils

import android.util.Log
import com.fentavik.common.BuildConfig

fun logd(tag: String, any: Any?) {
    if (BuildConfig.DEBUG) {
        Log.d(tag, (any ?: "null").toString())
    }
}

/**
 * Uses the fixed tag "llm".
 */
fun logd(any: Any?) {
    if (BuildConfig.DEBUG) {
        Log.d("llm", (any ?: "null").toString())
    }
}

fun loge(tag: String, any: Any?) {
    if (BuildConfig.DEBUG) {
        Log.e(tag, (any ?: "null").toString())
    }
}

fun logw(tag: String, any: Any?) {
    if (BuildConfig.DEBUG) {
        Log.w(tag, (any ?: "null").toString())
    }
}

fun logi(tag: String, any: Any?) {
    if (BuildConfig.DEBUG) {
        Log.i(tag, (any ?: "null").toString())
    }
}
