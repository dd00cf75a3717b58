/*
 * Request body that stores a user's greeting text content.
 */
package com.fentavik.message.params

import com.fentavik.common.params.BaseParams

data class SetChatTextParams(val userId: Int, val content: String) : BaseParams()
