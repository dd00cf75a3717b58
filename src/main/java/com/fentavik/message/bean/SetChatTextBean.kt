package com.fentavik.message.bean

/** The stored greeting (push) text. */
data class SetChatTextBean(val userId: Int = 0, val content: String? = null)
