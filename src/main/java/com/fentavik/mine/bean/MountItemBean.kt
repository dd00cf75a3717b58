/*
 * Describes one mount with price, image and mount URLs, and Int status flags.
 */
package com.fentavik.mine.bean

data class MountItemBean(
    val id: Int,
    val name: String,
    val price: Double,
    val imageURL: String,
    val mountsURL: String,
    var isBuy: Int,
    var isUse: Int,
    val isDel: Int,
    val lvNumber: Int,
    val status: Int,
    val createTime: String
)
