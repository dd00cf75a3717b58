/*
 * Wraps only a user id in a BaseParams data class.
 */
package com.fentavik.mine.params

import com.fentavik.common.params.BaseParams

data class SysFeedbackListParams(
    val userId: Int
):BaseParams()
