/*
 * Wraps the service's getRandom call as a suspend function returning a say-hi task response.
 */
package com.fentavik.common.viewModel

import com.fentavik.common.bean.SayHiTaskBean
import com.fentavik.common.network.BaseResp

internal class GetRandomRequest(private val viewModel: CommonViewModel) {
    suspend operator fun invoke(): BaseResp<SayHiTaskBean?> = viewModel.service.getRandom()
}
