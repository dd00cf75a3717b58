/*
 * Immutable parameters holding only a single id, layered on BaseParams.
 */
package com.fentavik.mine.params

import com.fentavik.common.params.BaseParams

data class DeleteTemplateParams(val id: Int) : BaseParams()
