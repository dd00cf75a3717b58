/*
 * Carries a type code and a state string, both with defaults.
 */
package com.fentavik.common.bean

data class CancelQuickDatingBean(var type: Int = 0, var state: String = "")
