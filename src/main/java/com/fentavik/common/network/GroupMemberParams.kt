/*
 * Holds group member query parameters, defaulting to 20 members from offset 0.
 */
package com.fentavik.common.network

data class GroupMemberParams(
    val GroupId: String,
    val Limit: Int = 20, // 一次查询的数量
    val Offset: Int = 0, // 偏移量
    val MemberInfoFilter: MutableList<String> = arrayListOf<String>("Member_Account", "Role", "NameCard")
)
