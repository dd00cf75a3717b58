/*
 * Makes a dialog span show in main_end and open the privacy policy when tapped; it takes any
 * Context rather than the login activity.
 */
package com.fentavik.login.ui

import android.content.Context
import androidx.core.content.ContextCompat
import com.fentavik.login.R
import me.gujun.android.span.Span

internal class DialogPrivacyPolicySpanStyle(private val context: Context) : (Span) -> Unit {
    override fun invoke(span: Span) {
        span.textColor = ContextCompat.getColor(context, R.color.main_end)
        span.onClick = DialogPrivacyPolicyOpener
    }
}
