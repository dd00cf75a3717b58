package com.fentavik.mine.params

import com.fentavik.common.params.BaseParams

/** A profile field change: type names the field, keyWord its new value. */
data class UpdateUserDetailsParams(
    val userId: Int,
    val type: Int,
    val keyWord: String,
    val province: String,
    val city: String,
    val area: String,
    val town: String,
    val address: String,
    val chatSkinUrl: String,
    val homeSkinUrl: String
) : BaseParams()
