/*
 * Shows a drop-down menu with two clean-up actions below an anchor view and keeps a small arrow in
 * it pointing at the anchor's centre. show sizes and places the window, then registers a pre-draw
 * listener on the content that runs alignPointer before each frame. The dismiss listener removes
 * that listener and clears the anchor. Each action item dismisses the window before running its
 * callback.
 */
package com.fentavik.message.widget

import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.PopupWindow
import android.widget.TextView
import com.fentavik.common.utils.singleclick.onSingleClick
import com.fentavik.message.R
import kotlin.math.abs
import kotlin.math.roundToInt

class MessageCleanupPopup(
    private val context: Context,
    onClearUnread: () -> Unit,
    onClearList: () -> Unit,
) {
    private val contentView = LayoutInflater.from(context)
        .inflate(R.layout.popupwindow_message_more, null, false)
    private val arrow = contentView.findViewById<View>(R.id.messageCleanupArrow)
    /**
     * The window is focusable, with a transparent background and outside touch enabled, so a tap
     * outside dismisses it. The width starts at 196dp and show may narrow it.
     */
    private val popupWindow = PopupWindow(
        contentView,
        dp(196),
        ViewGroup.LayoutParams.WRAP_CONTENT,
        true
    ).apply {
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        isOutsideTouchable = true
        isClippingEnabled = true
        inputMethodMode = PopupWindow.INPUT_METHOD_NOT_NEEDED
        elevation = dp(6).toFloat()
    }
    private var anchorView: View? = null
    private var pointerObserver: ViewTreeObserver? = null
    private val pointerListener = ViewTreeObserver.OnPreDrawListener {
        alignPointer()
        true
    }

    init {
        popupWindow.setOnDismissListener {
            pointerObserver?.takeIf { observer -> observer.isAlive }
                ?.removeOnPreDrawListener(pointerListener)
            pointerObserver = null
            anchorView = null
        }
        contentView.findViewById<TextView>(R.id.tvUnread).onSingleClick {
            dismiss()
            onClearUnread()
        }
        contentView.findViewById<TextView>(R.id.tvList).onSingleClick {
            dismiss()
            onClearList()
        }
    }

    fun show(anchor: View) {
        // Returns early if the anchor is detached or the window is already up, so the pre-draw
        // listener is never added twice.
        if (!anchor.isAttachedToWindow || popupWindow.isShowing) return

        val visibleFrame = Rect()
        anchor.getWindowVisibleDisplayFrame(visibleFrame)
        // The width is capped at the visible frame less 24dp, and is at least 1px. For example, a
        // 200dp-wide frame gives 176dp.
        popupWindow.width = minOf(
            dp(196),
            (visibleFrame.width() - dp(24)).coerceAtLeast(1)
        )

        anchorView = anchor
        // For text anchors the drop-down starts at the bottom of the drawn glyphs rather than at
        // the view's bottom edge. The y offset below moves it up by that gap, then down 5dp.
        val contentTopY = if (anchor is TextView && anchor.baseline >= 0) {
            val textBounds = Rect()
            val text = anchor.text.toString()
            anchor.paint.getTextBounds(text, 0, text.length, textBounds)
            (anchor.baseline + textBounds.bottom).coerceIn(0, anchor.height)
        } else {
            anchor.height
        }
        popupWindow.showAsDropDown(
            anchor,
            0,
            contentTopY - anchor.height + dp(5),
            Gravity.END
        )
        pointerObserver = contentView.viewTreeObserver.apply {
            addOnPreDrawListener(pointerListener)
        }
    }

    fun dismiss() {
        popupWindow.dismiss()
    }

    private fun alignPointer() {
        val anchor = anchorView ?: return
        val anchorLocation = IntArray(2)
        val contentLocation = IntArray(2)
        anchor.getLocationOnScreen(anchorLocation)
        contentView.getLocationOnScreen(contentLocation)

        // The arrow is clamped inside the content, keeping up to 16dp from each edge, or half the
        // free room when that is smaller. For example, 196dp of content and a 12dp arrow allow 16
        // to 168dp.
        val pointerMaxX = (contentView.width - arrow.width).coerceAtLeast(0)
        val edgePadding = minOf(dp(16), pointerMaxX / 2)
        val anchorCenter = anchorLocation[0] + anchor.width / 2f
        val contentLeft = contentLocation[0].toFloat()
        val targetX = (anchorCenter - contentLeft - arrow.width / 2f)
            .coerceIn(edgePadding.toFloat(), (pointerMaxX - edgePadding).toFloat())
        val translationX = targetX - arrow.left
        // The translation is written only when it changes by more than half a pixel, so repeated
        // pre-draw passes stop updating the arrow once it is in place.
        if (abs(arrow.translationX - translationX) > 0.5f) {
            arrow.translationX = translationX
        }
    }

    private fun dp(value: Int): Int = (value * context.resources.displayMetrics.density).roundToInt()
}
