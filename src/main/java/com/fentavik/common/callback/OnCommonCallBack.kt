package com.fentavik.common.callback

/** One result: an optional object, a text value and a code (0 for success). */
interface OnCommonCallBack {
    fun onAchieve(data: Any?, value: String, code: Int)
}
