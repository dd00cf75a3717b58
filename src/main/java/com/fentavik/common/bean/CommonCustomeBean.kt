/*
 * Carries a type code and an online count, both defaulting to zero.
 */
package com.fentavik.common.bean

data class CommonCustomeBean(var type: Int = 0, var onlineCounts: Int = 0)
