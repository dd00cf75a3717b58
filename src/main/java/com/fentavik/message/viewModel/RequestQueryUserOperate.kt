/*
 * Asks the message service for one page of the signed-in user's operation records of the given
 * type. The user id, type and page number are wrapped in the common request envelope.
 */
package com.fentavik.message.viewModel

import com.fentavik.common.network.BaseResp
import com.fentavik.common.params.PageInfoParams
import com.fentavik.common.params.RequestParams
import com.fentavik.common.support.loginInfo
import com.fentavik.message.bean.UserOperateListBean
import com.fentavik.message.params.UserOperateParams

//根据type查询用户操作列表
internal suspend fun MessageViewModel.requestQueryUserOperate(
    opType: Int,
    page: Int
): BaseResp<UserOperateListBean>? {
    // Only currentPage is set on the page info. The service's nullable reply is returned
    // unchanged.
    return service.requestQueryUserOperate(
        RequestParams(
            UserOperateParams(
                loginInfo.userId, opType, PageInfoParams(
                    currentPage = page
                )
            )
        )
    )
}
