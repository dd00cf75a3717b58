package com.fentavik.mine.params

import com.fentavik.common.params.BaseParams

/** A points withdrawal: marks of the chosen option, its id, and the channel (2 = Alipay, 3 = bank). */
data class MarksApplyCashParams(val userId: Int, val marks: Double, val marksCashId: Int, val payChannel: Int) : BaseParams()

/** One page of the points bill log of a kind (2 = withdrawals). */
data class MarksBillLogParams(val userId: Int, val marksType: Int, val page: Int) : BaseParams()
