/*
 * Request body for one page of a user's interaction list, filtered by opType.
 */
package com.fentavik.message.params

import com.fentavik.common.params.BaseParams
import com.fentavik.common.params.PageInfoParams

data class UserOperateParams(val userId: Int, val opType: Int, val page: PageInfoParams) : BaseParams()
