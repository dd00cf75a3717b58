package com.fentavik.common.bean

/** A file uploaded to cloud storage: its key and public URL. */
data class TXCloudRequestInfo(var key: String = "", var url: String = "")
