/*
 * Converts dp to pixels, rounding to nearest: 10dp at density 2.75 gives 28.
 */
package com.fentavik.common.utils

import android.content.Context

object SizeUtils {
    @JvmStatic
    fun dp2px(context: Context, dp: Float): Int = (dp * context.resources.displayMetrics.density + 0.5f).toInt()
}
