/*
 * Builds the shared dialog pieces in code. Sizes given in dp are turned into pixels with the
 * display density, and card, text, button and buttonRow make views that tip assembles into a
 * titled card inside a layout's root. The context passed in styles and measures every view made
 * here.
 */
package com.fentavik.common.widget.dialog

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

/** The plain views the common dialogs are made of: a white card of rows and buttons. */
internal class DialogViews(private val context: Context) {
    private val dp = context.resources.displayMetrics.density

    /**
     * Truncates toward zero; for example, 12 dp at density 2.75 gives 33 px.
     */
    fun px(value: Int) = (value * dp).toInt()

    fun card(topRounded: Boolean = false) = LinearLayout(context).apply {
        orientation = LinearLayout.VERTICAL
        setPadding(px(20), px(16), px(20), px(16))
        background = GradientDrawable().apply {
            setColor(Color.WHITE)
            val r = px(12).toFloat()
            // The eight radii are four x/y pairs in top-left, top-right, bottom-right, bottom-left
            // order, so topRounded rounds only the top corners.
            cornerRadii = if (topRounded) floatArrayOf(r, r, r, r, 0f, 0f, 0f, 0f) else FloatArray(8) { r }
        }
    }

    fun text(value: CharSequence, sizeSp: Float = 15f, color: String = "#333333", bold: Boolean = false) =
        TextView(context).apply {
            text = value
            setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp)
            setTextColor(Color.parseColor(color))
            gravity = Gravity.CENTER
            if (bold) paint.isFakeBoldText = true
            setPadding(0, px(8), 0, px(8))
        }

    /** A filled button ([primary]) or an outlined one. */
    fun button(label: String, primary: Boolean, onClick: () -> Unit) = TextView(context).apply {
        text = label
        gravity = Gravity.CENTER
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
        setTextColor(if (primary) Color.WHITE else Color.parseColor("#666666"))
        background = GradientDrawable().apply {
            cornerRadius = px(20).toFloat()
            // Primary buttons are filled; the others get a 1 dp outline and no fill.
            if (primary) setColor(Color.parseColor("#FF5A7E")) else setStroke(px(1), Color.parseColor("#CCCCCC"))
        }
        setOnClickListener { onClick() }
    }

    fun buttonRow(vararg buttons: View) = LinearLayout(context).apply {
        orientation = LinearLayout.HORIZONTAL
        setPadding(0, px(12), 0, 0)
        buttons.forEachIndexed { i, b ->
            addView(b, LinearLayout.LayoutParams(0, px(40), 1f).apply { if (i > 0) leftMargin = px(12) })
        }
    }

    fun matchWidth() = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

    /** A card with a title, a text and a row of buttons, inside the mapper layout's [root]. */
    fun tip(root: View, title: String, content: String, vararg buttons: View): View {
        (root as ViewGroup).addView(card().apply {
            addView(text(title, 17f, "#222222", bold = true))
            addView(text(content, 14f, "#666666"))
            addView(buttonRow(*buttons))
        }, matchWidth())
        return root
    }
}
