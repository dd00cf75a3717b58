package com.fentavik.common.bean

/** A gold package: price in yuan, originalPrice the gold it gives. */
data class GoldSetMealItemBean(
    var id: Int = 0,
    var price: Double = 0.0,
    var originalPrice: Double = 0.0,
    var saleType: Int = 0,
)
