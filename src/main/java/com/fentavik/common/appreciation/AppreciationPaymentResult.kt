/*
 * Maps provider result codes to ledger outcomes. WeChat has no UNKNOWN path: any code other than 0
 * or -2 is FAILED.
 */
package com.fentavik.common.appreciation

/** Separates final cancellation from ambiguous non-terminal provider codes. */
object AppreciationPaymentResult {
    fun wechat(code: Int): AppreciationLedger.Outcome = when (code) {
        0 -> AppreciationLedger.Outcome.SUCCESS
        -2 -> AppreciationLedger.Outcome.CANCELLED
        else -> AppreciationLedger.Outcome.FAILED
    }

    /**
     * Only these two codes give UNKNOWN, which complete leaves open to later results.
     */
    fun alipay(status: String?): AppreciationLedger.Outcome = when (status) {
        "9000" -> AppreciationLedger.Outcome.SUCCESS
        "6001" -> AppreciationLedger.Outcome.CANCELLED
        "8000", "6004" -> AppreciationLedger.Outcome.UNKNOWN
        else -> AppreciationLedger.Outcome.FAILED
    }
}
