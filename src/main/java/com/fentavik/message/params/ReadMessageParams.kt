package com.fentavik.message.params

import com.fentavik.common.params.BaseParams

/** Marks one interaction message (msgType as in the operate list) read. */
data class ReadMessageParams(val id: Int, val msgType: Int) : BaseParams()
