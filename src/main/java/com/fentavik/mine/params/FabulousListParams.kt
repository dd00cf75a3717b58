package com.fentavik.mine.params

import com.fentavik.common.params.BaseParams
import com.fentavik.common.params.PageInfoParams

/**
 * operation is 1 to like dynamicId, 2 to cancel the like.
 */
data class FabulousListParams  (
    val userId : Int,//	是	int	用户id
    val dynamicId : Int,//	是	int	动态id
    val operation : Int,//	是	int	1点赞 2取消点赞
    val page : PageInfoParams,//	是	object	分页信息
) : BaseParams()
