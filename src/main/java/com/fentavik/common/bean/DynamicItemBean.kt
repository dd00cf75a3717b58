package com.fentavik.common.bean

import java.io.Serializable

/** A post in the moments feed; type 3 is a video (coverUrl its cover), images its pictures. */
data class DynamicItemBean(
    val id: Int = 0,
    val userId: Int = 0,
    val headPortrait: String = "",
    val nickName: String = "",
    val lvMember: Int = 0,
    val sex: Int = 0,
    val age: Int = 0,
    val timeStr: String = "",
    val isReal: Int = 0,
    var fabulousNum: Int = 0,
    var isFabulous: Int = 0,
    val onlineState: Int = 0,
    val content: String = "",
    val type: Int = 0,
    val coverUrl: String = "",
    val resources: String = "",
    val images: List<String>? = null,
    val subjectIdList: List<String> = emptyList(),
    val subjectTextList: List<String> = emptyList(),
    val relationUserIdList: List<String> = emptyList(),
    val relationUserList: List<String> = emptyList(),
    val locAddress: String = "",
    val province: String? = null,
    val city: String? = null,
    val area: String? = null,
) : Serializable
