package com.fentavik.common.utils

import com.google.gson.JsonParser

object GoldBalanceStoragePolicy {
    /**
     * Returns the stored JSON with goldBalance set to the newest accepted value, when it belongs to
     * the account (and, for "loginInfo", to its token); any other JSON is returned unchanged.
     */
    fun preserveGold(raw: String, account: GoldBalanceVersionGuard.Account, gold: Double, isLoginInfo: Boolean): String =
        runCatching {
            val json = JsonParser.parseString(raw).asJsonObject
            if (json.get("userId")?.asInt != account.userId) return raw
            if (isLoginInfo && json.get("token")?.asString != account.loginToken) return raw
            json.addProperty("goldBalance", gold)
            json.toString()
        }.getOrDefault(raw)
}
