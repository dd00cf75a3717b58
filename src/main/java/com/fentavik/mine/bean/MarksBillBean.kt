package com.fentavik.mine.bean

import com.google.gson.JsonObject

/** One page of the user's points bill log (its entries as the server stores them). */
data class MarksBillBean(val list: List<JsonObject>? = null, val total: Int = 0)
