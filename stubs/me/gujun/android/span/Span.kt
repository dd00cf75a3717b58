// Stand-in for the kotlin-span DSL (me.gujun.android:span, jcenter only, not served): `span { }` builds
// a real Spannable from nested spans, each styled by the properties its block sets (colour, size in
// dp, typeface, click action). Both spellings the app uses are taken: textColor/foregroundColor, and
// onClick as a property (no argument) or as a call with the clicked view.
package me.gujun.android.span

import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.style.AbsoluteSizeSpan
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.View

class Span : SpannableStringBuilder() {
    var textColor: Int? = null
    var foregroundColor: Int?
        get() = textColor
        set(value) { textColor = value }
    var textSizeDp: Number? = null
    var textTypeface: Typeface? = null
    var onClick: (() -> Unit)? = null
    private var onViewClick: ((View) -> Unit)? = null

    fun onClick(action: (View) -> Unit) {
        onViewClick = action
    }

    fun span(text: CharSequence, init: Span.() -> Unit = {}): Span {
        val child = Span()
        child.append(text)
        child.init()
        append(child.styled())
        return child
    }

    internal fun styled(): Span {
        textColor?.let { mark(ForegroundColorSpan(it)) }
        textSizeDp?.let { mark(AbsoluteSizeSpan(it.toInt(), true)) }
        textTypeface?.let { mark(StyleSpan(it.style)) }
        if (onClick != null || onViewClick != null) {
            mark(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    onViewClick?.invoke(widget) ?: onClick?.invoke()
                }

                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    textColor?.let { ds.color = it }
                }
            })
        }
        return this
    }

    private fun mark(what: Any) = setSpan(what, 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
}

fun span(init: Span.() -> Unit): Span = Span().apply(init).styled()
