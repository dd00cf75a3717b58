package com.fentavik.common.params

/**
 * The base of every request's parameters; RequestParams sends them as its "data".
 */
open class BaseParams
