package com.fentavik.home.params

import com.fentavik.common.params.BaseParams

/**
 * The recommended-users request: type 2 = recommended, sex = the sex asked for, ran = the refresh
 * round, deDuplication = the ids already shown (null on the first page).
 */
class PeopleNearbyParams(
    val cityCode: String,
    val type: Int,
    val sex: Int,
    val ran: Int,
    val channelCode: Int,
    val pageIndex: Int,
    val ageQuery: MutableList<AgeQuery>,
    val deDuplication: List<Int>?,
) : BaseParams()
