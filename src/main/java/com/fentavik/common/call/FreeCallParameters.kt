package com.fentavik.common.call

import com.fentavik.common.bean.AVDialBean
import com.fentavik.common.network.BaseResp

/**
 * Calls are free in this edition and the paid dial APIs are blocked
 * (FreeChatRequestGuardInterceptor), so the dial answer is made locally: status 1, no price.
 */
object FreeCallParameters {
    fun response(): BaseResp<AVDialBean?> = BaseResp<AVDialBean?>().apply {
        code = BaseResp.CODE_SUCCESS
        result = AVDialBean(status = 1)
    }
}
