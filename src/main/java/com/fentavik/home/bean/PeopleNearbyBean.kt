package com.fentavik.home.bean

/** One page of recommended users. */
data class PeopleNearbyBean(val list: MutableList<PeopleNearbyItemBean>? = null)
