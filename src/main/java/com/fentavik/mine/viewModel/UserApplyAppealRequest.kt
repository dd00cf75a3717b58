/*
 * Submits an appeal with the given id, content and resource through the view model's service.
 */
package com.fentavik.mine.viewModel

import com.fentavik.common.params.RequestParams
import com.fentavik.mine.params.ApplyAppealParams

internal class UserApplyAppealRequest(private val model: MineViewModel, private val id: Int, private val content: String, private val resource: String) {
    /**
     * No user id is attached to this request.
     */
    suspend fun request() = model.service.UserApplyAppeal(RequestParams(ApplyAppealParams(id, content, resource)))
}
