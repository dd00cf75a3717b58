/*
 * Carries a single userId in a BaseParams subclass with no defaults.
 */
package com.fentavik.mine.params

import com.fentavik.common.params.BaseParams

data class TaskParams(
    val userId: Int
):BaseParams()
