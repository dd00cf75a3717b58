/*
 * Wallet withdrawal request body that MineApi posts to Wallet/ApplyCash.
 */
package com.fentavik.mine.params

import com.fentavik.common.params.BaseParams

data class ApplyCashParams(val userId: Int, val amt: Double, val openId: String, val payChannel: Int, val type: Int) : BaseParams()
