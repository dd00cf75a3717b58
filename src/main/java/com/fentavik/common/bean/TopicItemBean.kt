/*
 * A serializable topic entry with an id, a title and a fiery count.
 */
package com.fentavik.common.bean

import java.io.Serializable

data class TopicItemBean(var id: Int = 0, var title: String = "", var fiery: Int = 0) : Serializable
