package com.fentavik.common.bean

/** The newest release: isForce 1 means the app can't be used until it is updated. */
data class VersionBean(
    var versionCode: Int = 0,
    var versionName: String = "",
    var content: String = "",
    var downloadUrl: String = "",
    var isForce: Int = 0,
)
