package com.fentavik.message.bean

/** One page of the users who did something to the logged-in user (visited, followed, ...). */
data class UserOperateListBean(
    val list: List<UserOperateItem> = emptyList(),
    val total: Int = 0,
) {
    data class UserOperateItem(
        val id: Int = 0,
        val userId: Int = 0,
        val nickName: String? = null,
        val headPortrait: String? = null,
        val opType: Int = 0,
        val isRead: Int = 0,
        val createTime: String? = null,
    )
}
