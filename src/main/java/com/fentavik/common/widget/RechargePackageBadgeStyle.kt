/*
 * Styles a recharge package badge for sale types 4, 5 and 6. Each type maps to a label, a
 * background drawable and an icon; any other type leaves the views untouched and returns false.
 * bind puts the chosen background on the separate badge view, with two tinted copies of a shared
 * texture layered over it, and clears the text view's own background. It places the icon inline
 * before the label through a replacement span on a leading space. That span enlarges the line
 * metrics when needed, so the icon stays vertically centred with the text.
 */
package com.fentavik.common.widget

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorMatrixColorFilter
import android.graphics.Paint
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ReplacementSpan
import android.view.Gravity
import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.fentavik.common.R

object RechargePackageBadgeStyle {

    /**
     * Returns true only when saleType is 4, 5 or 6 and both views have been restyled.
     */
    fun bind(view: TextView, saleType: Int, badgeBackground: View): Boolean {
        val style = when (saleType) {
            4 -> Style("最受欢迎", R.drawable.bg_recharge_badge_popular, R.drawable.ic_recharge_badge_popular)
            5 -> Style("豪华礼包", R.drawable.bg_recharge_badge_luxury, R.drawable.ic_recharge_badge_luxury)
            6 -> Style("超值专享", R.drawable.bg_recharge_badge_exclusive, R.drawable.ic_recharge_badge_exclusive)
            else -> return false
        }

        badgeBackground.background = texturedBackground(view, style.background)
        view.setBackgroundColor(Color.TRANSPARENT)
        view.gravity = Gravity.CENTER
        view.includeFontPadding = false

        // mutate() gives this icon its own drawable state, so changes to it are not shared with
        // other loads of the same resource.
        val icon = ContextCompat.getDrawable(view.context, style.icon)?.mutate()
        val iconSize = view.resources.getDimensionPixelSize(R.dimen.dp_16)
        icon?.setBounds(0, 0, iconSize, iconSize)
        // Any compound drawables are cleared, so only the inline icon is shown.
        view.setCompoundDrawablesRelative(null, null, null, null)
        view.text = if (icon == null) {
            style.label
        } else {
            // The leading space is the single character, index 0 to 1, that the span draws over;
            // if the icon fails to load, the plain label is used instead.
            SpannableString(" ${style.label}").apply {
                setSpan(
                    BadgeIconSpan(icon, view.resources.getDimensionPixelSize(R.dimen.dp_1)),
                    0,
                    1,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
        }
        return true
    }

    private class BadgeIconSpan(
        private val icon: Drawable,
        private val gap: Int
    ) : ReplacementSpan() {

        /**
         * Reports the icon width plus gap as the span's width. When metrics are requested, it
         * centres the icon on the midpoint of ascent and descent and grows them only if the icon
         * reaches past the text. Example: ascent -30 and descent 8 give a centre of -11, so a 42px
         * icon spans -32 to 10 and becomes the new ascent and descent.
         */
        override fun getSize(
            paint: Paint,
            text: CharSequence,
            start: Int,
            end: Int,
            fm: Paint.FontMetricsInt?
        ): Int {
            if (fm != null) {
                val base = paint.fontMetricsInt
                val center = (base.ascent + base.descent) / 2
                val iconAscent = center - icon.bounds.height() / 2
                val iconDescent = center + (icon.bounds.height() + 1) / 2
                fm.ascent = minOf(base.ascent, iconAscent)
                fm.descent = maxOf(base.descent, iconDescent)
                fm.top = minOf(base.top, fm.ascent)
                fm.bottom = maxOf(base.bottom, fm.descent)
                fm.leading = base.leading
            }
            return icon.bounds.width() + gap
        }

        override fun draw(
            canvas: Canvas,
            text: CharSequence,
            start: Int,
            end: Int,
            x: Float,
            top: Int,
            y: Int,
            bottom: Int,
            paint: Paint
        ) {
            // Centres the icon between the line's top and bottom; for example, top 0, bottom 50
            // and icon height 42 give an offset of 4.
            val translationY = (top + bottom - icon.bounds.height()) / 2f
            // Saving and restoring the canvas keeps the translation from shifting anything drawn
            // after the span.
            val restoreCount = canvas.save()
            canvas.translate(x, translationY)
            icon.draw(canvas)
            canvas.restoreToCount(restoreCount)
        }
    }

    /**
     * Returns null when the background cannot be loaded, which clears the badge background;
     * texture layers that fail to load are dropped from the stack.
     */
    private fun texturedBackground(view: View, backgroundRes: Int): Drawable? {
        val background = ContextCompat.getDrawable(view.context, backgroundRes)?.mutate() ?: return null
        return LayerDrawable(
            listOfNotNull(
                background,
                textureLayer(view, highlight = false),
                textureLayer(view, highlight = true)
            ).toTypedArray()
        )
    }

    private fun textureLayer(view: View, highlight: Boolean): Drawable? {
        val texture = ContextCompat.getDrawable(view.context, R.drawable.bg_recharge_badge_texture)
            ?.mutate()
            ?: return null
        if (texture is BitmapDrawable) {
            // FILL stretches the bitmap over the whole badge instead of drawing it once at its own
            // size.
            texture.gravity = Gravity.FILL
        }

        // The value named alpha is added in the three colour rows, so the layer is white for the
        // highlight layer and black otherwise. Its alpha comes from luminance times contrast, plus
        // the brightness offset.
        val alpha = if (highlight) 255f else 0f
        val contrast = if (highlight) 1.10f else -1.5f
        // For the highlight layer this gives 1.10 × L + A − 359.5, so only bright texels show. For
        // the shadow layer it gives −1.5 × L + A − 112.5, so only dark texels show.
        val brightness = -255f - contrast * 95f
        texture.colorFilter = ColorMatrixColorFilter(
            floatArrayOf(
                0f, 0f, 0f, 0f, alpha,
                0f, 0f, 0f, 0f, alpha,
                0f, 0f, 0f, 0f, alpha,
                contrast * 0.213f, contrast * 0.715f, contrast * 0.072f, 1f, brightness
            )
        )
        return texture
    }

    private data class Style(
        val label: String,
        val background: Int,
        val icon: Int
    )
}
