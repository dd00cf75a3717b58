package com.fentavik.common.bean

/** The result of a request that returns no data. */
data class Result(var success: Int = 0, var message: String? = null)
