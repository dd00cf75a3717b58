/*
 * Colours the privacy policy span main_end using the login activity's resources and makes a tap
 * open PrivacyPolicyOpener.
 */
package com.fentavik.login.ui

import androidx.core.content.ContextCompat
import com.fentavik.login.R
import me.gujun.android.span.Span

internal class PrivacyPolicySpanStyle(private val activity: LoginHomeActivity) : (Span) -> Unit {
    override fun invoke(span: Span) {
        span.textColor = ContextCompat.getColor(activity, R.color.main_end)
        span.onClick = PrivacyPolicyOpener
    }
}
