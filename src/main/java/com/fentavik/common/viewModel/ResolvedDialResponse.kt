/*
 * Wraps an already received dial response as a suspend function, so executeResp can publish it.
 */
package com.fentavik.common.viewModel

import com.fentavik.common.bean.AVDialBean
import com.fentavik.common.network.BaseResp

internal class ResolvedDialResponse(private val response: BaseResp<AVDialBean?>) {
    suspend operator fun invoke(): BaseResp<AVDialBean?> = response
}
