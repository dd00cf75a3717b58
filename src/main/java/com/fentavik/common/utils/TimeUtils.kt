package com.fentavik.common.utils

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object TimeUtils {
    private const val KEY_HEAD_TIP_DAY = "head_tip_day"

    /** True the first time it is asked on a day; every later call that day is false. */
    @JvmStatic
    fun isTodayFirstHead(): Boolean {
        val today = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(Date())
        if (SpUtils.getString(KEY_HEAD_TIP_DAY) == today) return false
        SpUtils.put(KEY_HEAD_TIP_DAY, today)
        return true
    }
}
