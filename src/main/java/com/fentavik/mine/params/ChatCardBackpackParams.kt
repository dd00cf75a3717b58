/*
 * Request parameters that carry just one immutable user id on top of BaseParams.
 */
package com.fentavik.mine.params

import com.fentavik.common.params.BaseParams

data class ChatCardBackpackParams(
    val userId: Int
) : BaseParams()
