/*
 * Holds the order number that is answered when a gift order is created.
 */
package com.fentavik.common.bean

data class NewGiveGiftBean(var orderNo: String = "")
