/*
 * Wraps the service call that fetches room info for a room id as a suspend function.
 */
package com.fentavik.common.viewModel

import com.fentavik.common.bean.RoomInfoBean
import com.fentavik.common.network.BaseResp

internal class GetAvOrderInfoRequest(private val viewModel: CommonViewModel, private val roomId: Int) {
    suspend operator fun invoke(): BaseResp<RoomInfoBean?> = viewModel.service.getAvOrderInfo(roomId)
}
