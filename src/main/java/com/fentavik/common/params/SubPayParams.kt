package com.fentavik.common.params

/**
 * Pays a wallet order: merchantOrderNo is the number CreateOrder returned, payType 1 is WeChat and
 * 2 Alipay.
 */
data class SubPayParams(
    val userId: Int,
    val amt: Double,
    val buyType: Int,
    var merchantOrderNo: String?,
    val payType: Int
) : BaseParams()
