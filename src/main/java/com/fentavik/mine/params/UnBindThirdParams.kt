/*
 * Names a user, a numeric thirdType and a string thirdId, all required.
 */
package com.fentavik.mine.params

import com.fentavik.common.params.BaseParams

data class UnBindThirdParams(
    val userId: Int,
    val thirdType: Int,
    val thirdId: String
):BaseParams()
