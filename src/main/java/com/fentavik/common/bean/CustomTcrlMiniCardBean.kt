package com.fentavik.common.bean

import com.google.gson.annotations.SerializedName

/** The mini profile card shown at the top of a chat (custom message "tcrl_mimi_card"). */
data class CustomTcrlMiniCardBean(
    val userId: Int = 0,
    val nickName: String = "",
    val headPortrait: String? = null,
    @SerializedName("isReal") private val real: Int = 0,
    val status: Int = 0,
    val sex: Int = 0,
    val age: Int = 0,
    val height: Int = 0,
    val weight: Int = 0,
    val remark: String? = null,
    val city: String? = null,
    val jobs: String? = null,
    val audioUrl: String? = null,
    val dynamicCount: Int = 0,
    /** Image URLs separated by "|". */
    val resource: String? = null,
) {
    fun isReal(): Int = real
}
