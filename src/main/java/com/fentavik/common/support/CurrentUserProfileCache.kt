/*
 * Turns stored profile JSON into a MyInfoBean only when it parses, has a sex of 1 or 2 and belongs
 * to the given positive userId. Every other case gives null, including a parse exception caught by
 * runCatching.
 */
package com.fentavik.common.support

import com.google.gson.Gson
import com.google.gson.JsonParser
import com.fentavik.common.bean.MyInfoBean

object CurrentUserProfileCache {
    fun read(json: String?, userId: Int): MyInfoBean? {
        if (userId <= 0 || json.isNullOrBlank()) return null
        return runCatching {
            val element = JsonParser().parse(json)
            if (!element.isJsonObject) return null
            val sex = element.asJsonObject.get("sex")
            val userSex = if (sex == null || sex.isJsonNull) null else sex.asInt
            if (userSex != 1 && userSex != 2) return null
            val cached = Gson().fromJson(element, MyInfoBean::class.java) ?: return null
            cached.takeIf { it.userId == userId }
        }.getOrNull()
    }
}
