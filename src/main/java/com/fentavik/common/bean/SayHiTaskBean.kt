/*
 * Wraps an optional greeting template, whose target user id and content are both nullable.
 */
package com.fentavik.common.bean

data class SayHiTaskBean(var accostedTemplateDic: AccostedTemplateDic? = null) {
    data class AccostedTemplateDic(var destUserId: String? = null, var content: String? = null)
}
