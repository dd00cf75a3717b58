/*
 * One invite record linking userId to destUserId, with an amount, currency type and profile
 * fields.
 */
package com.fentavik.mine.bean

data class MyInviteBean(
    val amt: Double,
    val createTime: String,
    val currencyType: Int,
    val userId: Int,
    val destUserId: Int,
    val headPortrait: String,
    val id: Int,
    val mobile: String,
    val nickName: String
)
