package com.fentavik.message.bean

/** A gift invitation's pre-order, paid when the invited user agrees. */
data class InviteGiftBean(val orderNo: String? = null)
