package com.fentavik.common.bean

/** Chat reward rates: gold per chat card, the three age-based rates and the payout rate. */
data class ChatRatioBean(
    var chatCardGold: Double = 0.0,
    var chatA: Double = 0.0,
    var chatB: Double = 0.0,
    var chatC: Double = 0.0,
    var chatRate: Double = 0.0,
)
