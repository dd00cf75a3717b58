package com.fentavik.mine.bean

/** The answer to a face comparison: success 1 = the live face matches the reference photo. */
data class CompareFaceBean(val success: Int? = null, val liveImageUrl: String? = null)
