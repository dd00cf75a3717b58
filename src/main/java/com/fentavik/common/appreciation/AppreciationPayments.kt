/*
 * Connects SDK payment callbacks to a single lazily built ledger, which is restored from and saved
 * back to SpUtils as a JSON entry list under one key. Each handler stamps the current wall-clock
 * time and delegates.
 */
package com.fentavik.common.appreciation

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.fentavik.common.utils.SpUtils
import com.tencent.mm.opensdk.modelpay.PayResp

/** Android adapter for SDK callbacks.  Pure routing/state decisions live in [AppreciationLedger]. */
object AppreciationPayments {
    private const val STORAGE_KEY = "appreciation_payment_ledger_v1"
    private val gson = Gson()
    private val ledger: AppreciationLedger by lazy {
        // A read or parse error, or a stored null, yields an empty ledger instead of failing the
        // first callback.
        val restored = runCatching {
            val type = object : TypeToken<List<AppreciationLedger.Entry>>() {}.type
            gson.fromJson<List<AppreciationLedger.Entry>>(SpUtils.getString(STORAGE_KEY, "[]"), type).orEmpty()
        }.getOrDefault(emptyList())
        // Every stage change rewrites the full list under the same key.
        AppreciationLedger(restored) { SpUtils.put(STORAGE_KEY, gson.toJson(it)) }
    }

    fun handleWeChatResult(response: PayResp): Boolean = ledger.handleWeChatResult(
        response.extData,
        response.transaction,
        response.prepayId,
        response.errCode,
        System.currentTimeMillis(),
    )

    fun handleAlipayResult(id: String, resultStatus: String?) = ledger.handleAlipayResult(id, resultStatus, System.currentTimeMillis())
}
