package com.fentavik.common.utils

import java.math.BigDecimal
import java.math.RoundingMode

/**
 * Exact arithmetic on decimal strings; a non-numeric operand counts as 0.
 */
object BigDecimalUtils {
    private fun of(value: String?) = value?.trim()?.toBigDecimalOrNull() ?: BigDecimal.ZERO

    @JvmStatic
    fun mul(a: String?, b: String?): String = of(a).multiply(of(b)).stripTrailingZeros().toPlainString()

    /** a / b to 2 decimals, rounded half up; division by 0 gives "0". */
    @JvmStatic
    fun div(a: String?, b: String?): String {
        val divisor = of(b)
        if (divisor.signum() == 0) return "0"
        return of(a).divide(divisor, 2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString()
    }
}
