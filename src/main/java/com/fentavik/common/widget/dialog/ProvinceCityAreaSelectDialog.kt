package com.fentavik.common.widget.dialog

import android.content.Context
import androidx.appcompat.app.AlertDialog
import com.fentavik.common.support.RegionNames

/**
 * Picks a home region and hands on its province, city and area codes. Only provincial codes have
 * names in the app ([RegionNames]), so the city and area codes handed on are empty.
 */
class ProvinceCityAreaSelectDialog(
    private val context: Context,
    private val onSelected: (provinceCode: String, cityCode: String, areaCode: String) -> Unit
) {
    private val provinceCodes = (11..82).map { it * 10000 }.filter { RegionNames.name(it, 1).isNotEmpty() }

    fun show() {
        AlertDialog.Builder(context)
            .setItems(provinceCodes.map { RegionNames.name(it, 1) }.toTypedArray()) { _, which ->
                onSelected(provinceCodes[which].toString(), "", "")
            }
            .show()
    }
}
