/*
 * Sets a span's text colour to brand_ink from the login activity, in the same way as
 * BrandInkSpanStyle, and adds no click.
 */
package com.fentavik.login.ui

import androidx.core.content.ContextCompat
import com.fentavik.login.R
import me.gujun.android.span.Span

internal class SpanBrandInkStyle(private val activity: LoginHomeActivity) : (Span) -> Unit {
    override fun invoke(span: me.gujun.android.span.Span) {
        span.textColor = ContextCompat.getColor(activity, R.color.brand_ink)
    }
}
