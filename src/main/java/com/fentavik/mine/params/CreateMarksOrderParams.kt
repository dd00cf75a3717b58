/*
 * Immutable parameters that pair one user id with one configuration id, built on BaseParams.
 */
package com.fentavik.mine.params

import com.fentavik.common.params.BaseParams

data class CreateMarksOrderParams(
    /** 用户id */
    val userId: Int,
    /**
     * 标记配置id
     */
    val confId: Int
) : BaseParams()
