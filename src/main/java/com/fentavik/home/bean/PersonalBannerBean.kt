package com.fentavik.home.bean

/** A picture of a profile's banner (type 1 = image); select marks its thumbnail. */
data class PersonalBannerBean(val url: String, val type: Int) {
    var select: Boolean = false
}
