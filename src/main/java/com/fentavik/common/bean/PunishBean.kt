package com.fentavik.common.bean

/** A ban on an account, with the reason shown to the user. */
data class PunishBean(var userId: Int = 0, var remark: String = "")
