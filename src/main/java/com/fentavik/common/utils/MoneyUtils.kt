package com.fentavik.common.utils

import java.math.BigDecimal
import java.math.RoundingMode

/** Points shown to the user: the value with at most 2 decimals and no trailing zeros. */
fun calculateProfit(value: String?): String =
    (value?.trim()?.toBigDecimalOrNull() ?: BigDecimal.ZERO)
        .setScale(2, RoundingMode.DOWN).stripTrailingZeros().toPlainString()

/** A money amount with at most 2 decimals and no trailing zeros ("12.50" -> "12.5"). */
fun String.showMoney(): String = calculateProfit(this)

fun isEmpty(text: String?): Boolean = text == null || text.trim().isEmpty() || text == "null"
