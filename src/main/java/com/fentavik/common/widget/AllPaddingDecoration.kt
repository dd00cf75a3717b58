/*
 * Gives each RecyclerView item equal spacing on all four sides, taken from one dimension resource.
 */
package com.fentavik.common.widget

import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.annotation.DimenRes
import androidx.recyclerview.widget.RecyclerView

/** The same padding on every side of each item. */
class AllPaddingDecoration(context: Context, @DimenRes paddingRes: Int) : RecyclerView.ItemDecoration() {
    /**
     * Resolved to whole pixels once, at construction, and reused for every item.
     */
    private val padding = context.resources.getDimensionPixelSize(paddingRes)

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.set(padding, padding, padding, padding)
    }
}
