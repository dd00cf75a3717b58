/*
 * Appeal request body: an id, text content and a resource string.
 */
package com.fentavik.mine.params

import com.fentavik.common.params.BaseParams

data class ApplyAppealParams(val id: Int, val content: String, val resource: String) : BaseParams()
