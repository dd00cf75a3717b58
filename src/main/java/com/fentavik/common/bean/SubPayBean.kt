package com.fentavik.common.bean

/** A payment order: the WeChat Pay fields, or the Alipay order string in body. */
data class SubPayBean(
    var partnerid: String = "",
    var prepayid: String = "",
    var noncestr: String = "",
    var timestamp: String = "",
    var sign: String = "",
    var body: String = "",
)
