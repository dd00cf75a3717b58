package com.fentavik.common.bean

/** What an uploaded file is for. */
enum class UploadType { TYPE_0, TYPE_1, TYPE_2 }
