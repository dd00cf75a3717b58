/*
 * Sends a userId together with a numeric type and its string value.
 */
package com.fentavik.mine.params

import com.fentavik.common.params.BaseParams

data class UpdateChatParams(
    val userId: Int,
    val type: Int,
    val value:String
):BaseParams()
