/*
 * One recorded HTTP call; responseCode -1 marks a call that threw, and durations are in
 * milliseconds.
 */
package com.fentavik.common.debug

data class ApiLogEntry(
    val id: Long,
    val timestamp: Long,
    val method: String,
    val url: String,
    val requestHeaders: String,
    val requestBody: String,
    val responseCode: Int,
    val responseBody: String,
    val duration: Long
)
