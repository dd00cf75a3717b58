package com.fentavik.home.bean

/** A recommended user on the home grid; isSayHi is 0 until greeted. */
data class PeopleNearbyItemBean(
    val userId: Int = 0,
    var isSayHi: Int = 0,
    val nickName: String = "",
    val headPortrait: String = "",
    val sex: Int = 0,
    val cityName: String? = null,
    val age: Int = 0,
    val height: Int = 0,
    val jobs: String? = null,
    val isReal: Int = 0,
    val remark: String? = null,
    val isOnLine: Int = 0,
    val lvMember: Int = 0,
)
