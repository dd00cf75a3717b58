package com.fentavik.mine.bean

/** The answer to a real-name submission with a live face: success 1 = verified. */
data class FaceAuthResult(val success: Int? = null, val message: String? = null, val liveImageUrl: String? = null)
