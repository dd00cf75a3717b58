/*
 * Pairs a string id with a name, both empty by default.
 */
package com.fentavik.common.bean

data class ChatJsonBean(var id: String = "", var name: String = "")
