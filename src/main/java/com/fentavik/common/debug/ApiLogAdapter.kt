/*
 * Binds each ApiLogEntry into one row of the debug request list. Each row shows the time, method,
 * duration, a shortened URL and the status code, with the code tinted by outcome.
 */
package com.fentavik.common.debug

import android.graphics.Color
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.fentavik.common.R
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class ApiLogAdapter : BaseQuickAdapter<ApiLogEntry, BaseViewHolder>(R.layout.item_api_log) {

    /**
     * Rows show only the time of day with milliseconds, while the detail screen shows the full
     * date.
     */
    private val timeFormat = SimpleDateFormat("HH:mm:ss.SSS", Locale.getDefault())

    override fun convert(holder: BaseViewHolder, item: ApiLogEntry) {
        holder.setText(R.id.tvTime, timeFormat.format(Date(item.timestamp)))
        holder.setText(R.id.tvMethod, item.method)
        holder.setText(R.id.tvDuration, "${item.duration}ms")

        // 简化URL显示
        val displayUrl = item.url.substringAfter("api/v1/", item.url)
        holder.setText(R.id.tvUrl, displayUrl)

        // 状态码
        val codeText = if (item.responseCode == -1) "ERR" else "${item.responseCode}"
        holder.setText(R.id.tvCode, codeText)

        // -1 is the code the interceptor records for a call that threw, so it reads ERR and gets
        // its own color. Any code outside 200..299 gets the third color.
        val codeColor = when {
            item.responseCode in 200..299 -> Color.parseColor("#FF55FF55")
            item.responseCode == -1 -> Color.parseColor("#FFFF5555")
            else -> Color.parseColor("#FFFFAA55")
        }
        holder.setTextColor(R.id.tvCode, codeColor)
    }
}
