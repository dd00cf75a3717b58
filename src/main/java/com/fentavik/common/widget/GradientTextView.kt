/*
 * Paints a TextView's glyphs through a horizontal linear gradient shader that is sized to the
 * view's current width.
 */
package com.fentavik.common.widget

import android.content.Context
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Shader
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/** A TextView whose text is painted with a left-to-right gradient. */
class GradientTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AppCompatTextView(context, attrs) {

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // The gradient runs from x 0 to the new width, so it is rebuilt on each size change; CLAMP
        // holds the end colours past that span.
        paint.shader = LinearGradient(
            0f, 0f, w.toFloat(), 0f,
            Color.parseColor("#FF2B5E"), Color.parseColor("#F37A84"), Shader.TileMode.CLAMP
        )
    }
}
