/*
 * Holds a map lookup result: a status defaulting to -1 and an address.
 */
package com.fentavik.common.bean

data class BaiduMapApiBean(var status: Int = -1, var address: String? = null)
