package com.fentavik.common.bean

import com.google.gson.annotations.SerializedName

/** A points withdrawal option: "1" in isVip/isToday marks a VIP-only or same-day option. */
data class MarksconfigBean(
    val id: Int = 0,
    val amt: Double = 0.0,
    val marks: Double = 0.0,
    @SerializedName("isVip") private val vip: String = "0",
    @SerializedName("isToday") private val today: String = "0",
) {
    fun isVip(): String = vip
    fun isToday(): String = today
}
