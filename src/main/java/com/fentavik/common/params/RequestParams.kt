package com.fentavik.common.params

/**
 * A request body: {"data": {...the params...}}.
 */
class RequestParams<T : BaseParams>(val data: T)
