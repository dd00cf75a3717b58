/*
 * Bundles feedback fields into a BaseParams data class; id defaults to 0.
 */
package com.fentavik.mine.params

import com.fentavik.common.params.BaseParams

data class SubFeedbackParams(
    val userId: Int,
    val id: Int = 0,
    val feedBackType: Int,
    val content:String,
    val resource: String,
    val isDel: Int
): BaseParams()
