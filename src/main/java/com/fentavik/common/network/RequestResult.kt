package com.fentavik.common.network

/**
 * An answer together with what was asked (e.g. the banner position or the greeted user), for pages
 * that share one LiveData between several requests.
 */
class RequestResult<T>(val request: Any?, val result: BaseResp<T>)
