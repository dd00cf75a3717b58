/*
 * Styles a link span whose target is not fixed: it colours the text main_end and attaches an
 * opener that holds the caller's mutable URL, title and operator type refs.
 */
package com.fentavik.login.ui

import android.content.Context
import androidx.core.content.ContextCompat
import com.fentavik.login.R
import kotlin.jvm.internal.Ref
import me.gujun.android.span.Span

internal class DynamicLinkSpanStyle(
    private val context: Context,
    private val xieyiUrl: Ref.ObjectRef<String?>,
    private val title: Ref.ObjectRef<String?>,
    private val operatorType: Ref.ObjectRef<String?>,
) : (Span) -> Unit {
    override fun invoke(span: me.gujun.android.span.Span) {
        span.textColor = ContextCompat.getColor(context, R.color.main_end)
        // The refs themselves are passed, not their values, so the page gets whatever the caller
        // has stored by the time of the tap.
        span.onClick = DynamicWebViewOpener(xieyiUrl, title, operatorType)
    }
}
