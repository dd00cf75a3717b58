package com.fentavik.common.bean

import java.io.Serializable

/** Another user's profile (and the own one on the profile editor). */
data class UserBean(
    val userId: Int = 0,
    val nickName: String = "",
    val headPortrait: String = "",
    val sex: Int = 0,
    val age: Int = 0,
    val height: Int = 0,
    val weight: Int = 0,
    val jobs: String? = null,
    val remark: String? = null,
    val resource: String? = null,
    val isReal: Int = 0,
    val isOnLine: Int = 0,
    val isFollow: Int = 0,
    val lvMember: Int = 0,
    val activeNum: Int = 0,
    val videoPrice: Double = 0.0,
    val isDwell: Int = 0,
    val dwellCity: String? = null,
    val isUpCity: Int = 0,
    val province: String? = null,
    val city: String? = null,
    val area: String? = null,
    var audioUrl: String = "",
    var videoUrl: String = "",
) : Serializable
