/*
 * Colours a dialog span with color_2A3034, resolved from the given context, and adds no click
 * behaviour.
 */
package com.fentavik.login.ui

import android.content.Context
import androidx.core.content.ContextCompat
import com.fentavik.login.R
import me.gujun.android.span.Span

internal class DialogTextColorSpan(private val context: Context) : (Span) -> Unit {
    override fun invoke(span: Span) {
        span.textColor = ContextCompat.getColor(context, R.color.color_2A3034)
    }
}
