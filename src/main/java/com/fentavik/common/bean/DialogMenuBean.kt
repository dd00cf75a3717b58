/*
 * A dialog menu entry: its name and a click type code.
 */
package com.fentavik.common.bean

data class DialogMenuBean(var menuName: String = "", var clickType: Int = 0)
