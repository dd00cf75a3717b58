package com.fentavik.common.bean

import com.fentavik.common.call.CallDialRequestGate

/** The answer to a dial request: status 1 lets the call start at these prices. */
data class AVDialBean(
    var status: Int = 0,
    var voicePrice: Double = 0.0,
    var videoPrice: Double = 0.0,
    var cardCount: Int = 0,
    var chatVideo: String = "",
) {
    /** The dial request this answer belongs to; set on the client, never sent. */
    @Transient
    var dialRequest: CallDialRequestGate.Ticket? = null
}
