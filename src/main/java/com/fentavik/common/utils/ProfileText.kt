package com.fentavik.common.utils

import android.widget.TextView

/** "25岁 | 170cm | 50kg" from the known parts; null when none is known. */
fun getRemark(age: Int, height: Int, weight: Int): String? =
    listOfNotNull(
        age.takeIf { it > 0 }?.let { "${it}岁" },
        height.takeIf { it > 0 }?.let { "${it}cm" },
        weight.takeIf { it > 0 }?.let { "${it}kg" },
    ).takeIf { it.isNotEmpty() }?.joinToString(" | ")

/** Shows a post's or message's text; null shows nothing. */
fun setMessage(tv: TextView, content: String?) {
    tv.text = content.orEmpty()
}
