/*
 * Two callbacks: one reports a failed load, the other an HTTP status code.
 */
package com.fentavik.common.utils

interface ChatImageLoadListener {
    fun onLoadFailed()
    fun onHttpError(statusCode: Int)
}
