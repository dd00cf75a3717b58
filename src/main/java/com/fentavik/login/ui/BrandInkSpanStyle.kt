/*
 * Styles a span by setting only its text colour to brand_ink, with no click handler attached.
 */
package com.fentavik.login.ui

import androidx.core.content.ContextCompat
import com.fentavik.login.R
import me.gujun.android.span.Span

internal class BrandInkSpanStyle(private val activity: LoginHomeActivity) : (Span) -> Unit {
    override fun invoke(span: Span) {
        // The colour is looked up from the activity each time the style is applied.
        span.textColor = ContextCompat.getColor(activity, R.color.brand_ink)
    }
}
