/*
 * Wraps the single string payload returned when a mount order is created.
 */
package com.fentavik.mine.bean

data class MountCreateOrderBean(
    val data: String
)
