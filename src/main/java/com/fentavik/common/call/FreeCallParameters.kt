package com.fentavik.common.call

import com.fentavik.common.bean.AVDialBean
import com.fentavik.common.network.BaseResp

/**
 * In the free edition calls cost nothing, and the paid dial APIs are blocked: the dial answer is
 * made here, status 1 with no price and no chat cards.
 */
object FreeCallParameters {
    @JvmStatic
    fun response(): BaseResp<AVDialBean?> = BaseResp<AVDialBean?>().apply {
        code = BaseResp.CODE_SUCCESS
        msg = ""
        result = AVDialBean(status = 1)
    }
}
