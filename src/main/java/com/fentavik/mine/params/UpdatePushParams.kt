/*
 * Request parameters pairing a user id with its isPush value.
 */
package com.fentavik.mine.params

import com.fentavik.common.params.BaseParams

data class UpdatePushParams(val userId: Int, val isPush: Int) : BaseParams()
