package com.fentavik.common.utils.singleclick

import android.view.View
import androidx.databinding.BindingAdapter

private const val DEFAULT_INTERVAL = 500
private var lastSharedClick = 0L

/**
 * Sets a click listener that ignores repeated taps within [interval] ms. With
 * [isShareSingleClick] the interval is shared by every view that shares it.
 */
@BindingAdapter(value = ["singleClickInterval", "isShareSingleClick", "onSingleClick"], requireAll = false)
fun View.onSingleClick(
    interval: Int? = null,
    isShareSingleClick: Boolean? = null,
    onClick: View.OnClickListener?
) {
    if (onClick == null) {
        setOnClickListener(null)
        return
    }
    setOnClickListener { determineTriggerSingleClick(interval ?: DEFAULT_INTERVAL, isShareSingleClick ?: false) { onClick.onClick(it) } }
}

/** Runs [onSingleClick] unless this view (or the shared clock) was clicked within [interval] ms. */
fun <T : View> T.determineTriggerSingleClick(
    interval: Int = DEFAULT_INTERVAL,
    isShareSingleClick: Boolean = false,
    onSingleClick: (T) -> Unit
) {
    val now = System.currentTimeMillis()
    val last = if (isShareSingleClick) lastSharedClick else (getTag(com.fentavik.common.R.id.single_click_tag_last_time) as? Long ?: 0L)
    if (now - last < interval) return
    if (isShareSingleClick) lastSharedClick = now else setTag(com.fentavik.common.R.id.single_click_tag_last_time, now)
    onSingleClick(this)
}
