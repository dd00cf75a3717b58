package com.fentavik.common.callback

/** One text result. */
interface OnCommonCallBack2 {
    fun onAchieve(value: String)
}
