package com.fentavik.home.bean

import androidx.annotation.DrawableRes

/** A quick-match entry of the home menu; icon is an svga asset, spState 1 while matching. */
data class NearbyVillagersMenuBean(
    val name: String,
    val count: Int,
    val icon: String,
    val type: Int,
    @DrawableRes val background: Int,
) {
    var spState: Int = 0
}
