/*
 * Records each call passing through this OkHttp interceptor into ApiLogManager, whether it returns
 * a response or throws. Request details are captured before proceeding. The response body is
 * copied by peeking, so the caller can still read it. A thrown exception is logged with code -1
 * and then rethrown.
 */
package com.fentavik.common.debug

import java.nio.charset.Charset
import okhttp3.Interceptor
import okhttp3.Response
import okio.Buffer

/**
 * OkHttp 拦截器，自动记录所有请求/响应到 ApiLogManager
 */
class ApiLogInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val startTime = System.currentTimeMillis()

        // 记录请求信息
        val method = request.method
        val url = request.url.toString()
        val requestHeaders = request.headers.toString()
        // One-shot bodies are skipped because writing them here would use up their only read.
        // Other bodies are copied into a buffer, and at most 51200 bytes are decoded as UTF-8.
        val requestBody = try {
            val body = request.body
            if (body != null && !body.isOneShot()) {
                val buffer = Buffer()
                body.writeTo(buffer)
                buffer.readString(minOf(buffer.size, 51200L), Charset.forName("UTF-8"))
            } else {
                ""
            }
        } catch (e: Exception) {
            "(read error: ${e.message})"
        }

        // 执行请求
        try {
            val response = chain.proceed(request)

            val duration = System.currentTimeMillis() - startTime

            // 读取响应体（需要peek以免消耗body stream）
            val responseBodyString = try {
                // peekBody copies up to 51200 bytes without consuming the original stream. If it
                // fails, the response is closed and the error reaches the outer catch, which logs
                // it as -1.
                response.peekBody(51200L).string()
            } catch (e: Exception) {
                response.close()
                throw e
            }

            // 记录到日志管理器
            ApiLogManager.addLog(
                method = method,
                url = url,
                requestHeaders = requestHeaders,
                requestBody = requestBody,
                responseCode = response.code,
                responseBody = responseBodyString,
                duration = duration
            )

            return response
        } catch (e: Exception) {
            val duration = System.currentTimeMillis() - startTime
            ApiLogManager.addLog(
                method = method,
                url = url,
                requestHeaders = requestHeaders,
                requestBody = requestBody,
                responseCode = -1,
                responseBody = "EXCEPTION: ${e.message}",
                duration = duration
            )
            throw e
        }
    }
}
