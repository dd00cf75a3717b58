/*
 * Describes a gift option: its id, type, name, animation, icon and three price values.
 */
package com.fentavik.common.bean

data class GiftBean(
    var id: Int = 0,
    var type: Int = 0,
    var name: String = "",
    var animation: String = "",
    var iconUrl: String = "",
    var goldCount: Double = 0.0,
    var amt: Double = 0.0,
    var totalPrice: Double = 0.0,
)
