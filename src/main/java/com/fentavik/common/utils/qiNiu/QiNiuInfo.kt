package com.fentavik.common.utils.qiNiu

/**
 * The upload token answer: data is the token that file uploads carry.
 */
data class QiNiuInfo(var data: String? = null)
