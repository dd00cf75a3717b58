package com.fentavik.common.bean

/**
 * The last located address, stored as JSON under SP "locationInfo".
 */
data class LocationInfo(
    var province: String = "",
    var city: String = "",
    var district: String = "",
    var latitude: Double = 0.0,
    var longitude: Double = 0.0,
)
