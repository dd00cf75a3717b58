package com.fentavik.common.params

/** A one-to-one call request: the callee and the media (1 audio, 2 video). */
data class AVDialC2CParams(val destUserId: Int, val type: Int) : BaseParams()
