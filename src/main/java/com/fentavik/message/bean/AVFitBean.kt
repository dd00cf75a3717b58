package com.fentavik.message.bean

import java.io.Serializable

/** The quick-match partner the server fitted to a call (passed on as an intent extra). */
data class AVFitBean(
    val userId: Int = 0,
    val headPortrait: String? = null,
    val userAvatar: String? = null,
    val userName: String? = null,
    val chatVideo: String? = null,
) : Serializable
