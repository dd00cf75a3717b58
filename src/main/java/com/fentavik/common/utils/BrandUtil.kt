/*
 * Tells phone makers apart by matching Build.BRAND or Build.MANUFACTURER, ignoring case, against
 * the names given for each maker; a missing value counts as empty and matches none.
 */
package com.fentavik.common.utils

import android.os.Build

object BrandUtil {
    private fun brandIs(vararg names: String): Boolean {
        val brand = Build.BRAND.orEmpty()
        val maker = Build.MANUFACTURER.orEmpty()
        return names.any { brand.equals(it, true) || maker.equals(it, true) }
    }

    fun isBrandHuawei() = brandIs("huawei")
    fun isBrandHonor() = brandIs("honor")
    fun isBrandXiaoMi() = brandIs("xiaomi", "redmi")
    fun isBrandOppo() = brandIs("oppo", "realme", "oneplus")
    fun isBrandVivo() = brandIs("vivo")
}
