/*
 * Styles a span the same way as DialogTextColorSpan: it sets the text colour to color_2A3034 and
 * sets no click action.
 */
package com.fentavik.login.ui

import android.content.Context
import androidx.core.content.ContextCompat
import com.fentavik.login.R
import me.gujun.android.span.Span

internal class DialogTextColorSpanAlt(private val context: Context) : (Span) -> Unit {
    override fun invoke(span: Span) {
        span.textColor = ContextCompat.getColor(context, R.color.color_2A3034)
    }
}
