package com.fentavik.mine.bean

/** One entry of a My-tab menu group; menuChildType is what a tap on it opens. */
data class MineChildMenuChildBean(
    val icon: Int,
    val name: String,
    var content: String? = null,
    var hideArrow: Boolean = false,
    var contentColor: Int = 0,
    val menuChildType: Int
)
