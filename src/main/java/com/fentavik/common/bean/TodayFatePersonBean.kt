/*
 * Holds a user's id, nickname and head portrait, all empty or zero by default.
 */
package com.fentavik.common.bean

data class TodayFatePersonBean(var userId: Int = 0, var nickName: String = "", var headPortrait: String = "")
