package com.fentavik.home.bean

/** The home activity label: shown when isShow is "1", opening activityUrl. */
data class ActivityInfoBean(
    val isShow: String = "0",
    val title: String? = null,
    val activityUrl: String = "",
)
