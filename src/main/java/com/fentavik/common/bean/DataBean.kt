/*
 * Wraps a single nullable string answer, such as the key that upload answers.
 */
package com.fentavik.common.bean

data class DataBean(var data: String? = null)
