package com.fentavik.common.debug

import java.util.concurrent.atomic.AtomicLong

/**
 * Keeps the latest API calls for the API log screens, newest first. ApiLogInterceptor adds them
 * from OkHttp's threads.
 */
object ApiLogManager {
    private const val MAX_LOGS = 200
    private val nextId = AtomicLong(1)
    private val entries = ArrayDeque<ApiLogEntry>()

    val logs: List<ApiLogEntry>
        get() = synchronized(entries) { entries.toList() }

    fun addLog(
        method: String,
        url: String,
        requestHeaders: String,
        requestBody: String,
        responseCode: Int,
        responseBody: String,
        duration: Long
    ) {
        val entry = ApiLogEntry(
            nextId.getAndIncrement(), System.currentTimeMillis(), method, url,
            requestHeaders, requestBody, responseCode, responseBody, duration
        )
        synchronized(entries) {
            entries.addFirst(entry)
            if (entries.size > MAX_LOGS) entries.removeLast()
        }
    }

    /** The entries whose URL or bodies contain the keyword; all of them for a blank keyword. */
    fun search(keyword: String): List<ApiLogEntry> {
        if (keyword.isBlank()) return logs
        return logs.filter {
            it.url.contains(keyword, true) || it.requestBody.contains(keyword, true) ||
                it.responseBody.contains(keyword, true)
        }
    }

    fun clear() = synchronized(entries) { entries.clear() }
}
