package com.fentavik.common.bean

/**
 * The result of an action that returns no data: success is 1 when it was done, message tells why
 * not.
 */
data class Result(
    val success: Int = 0,
    val message: String? = null
)
