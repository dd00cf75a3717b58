package com.fentavik.mine.params

import com.fentavik.common.params.BaseParams

/** The profile fields edited in place: album, hometown, location visibility (null = unchanged). */
data class UpdateUserInfoParams(
    val userId: Int,
    val resource: String?,
    val province: String?,
    val city: String?,
    val area: String?,
    val isDwell: Int?
) : BaseParams()
