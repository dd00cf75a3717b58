package com.fentavik.message.bean

/** The answer to agreeing to or refusing a gift invitation: the order and its state. */
data class RefuseInviteGiftBean(val orderNo: String? = null, val state: Int = 0)
