package com.fentavik.common.utils

import android.util.Log
import org.json.JSONObject

/** Click statistics of the payment entries; written to the log. */
object StatisticsUtil {
    private const val TAG = "Statistics"

    @JvmStatic
    fun uploadCLickCounts(event: String, detail: JSONObject) {
        Log.i(TAG, "$event $detail")
    }

    @JvmStatic
    fun uploadCLickDetail(detail: JSONObject) {
        Log.i(TAG, detail.toString())
    }
}
