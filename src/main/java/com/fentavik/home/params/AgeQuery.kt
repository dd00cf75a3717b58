package com.fentavik.home.params

/** An age band of the user list filter. */
data class AgeQuery(val min: Int, val max: Int)
