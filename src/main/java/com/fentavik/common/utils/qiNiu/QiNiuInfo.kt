package com.fentavik.common.utils.qiNiu

/** An upload token for the cloud file storage. */
data class QiNiuInfo(var data: String? = null)
