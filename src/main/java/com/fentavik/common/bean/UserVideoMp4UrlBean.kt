package com.fentavik.common.bean

/** The URL of a user's chat video. */
data class UserVideoMp4UrlBean(var data: String? = null)
