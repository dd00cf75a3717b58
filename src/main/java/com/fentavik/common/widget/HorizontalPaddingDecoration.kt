package com.fentavik.common.widget

import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.annotation.DimenRes
import androidx.recyclerview.widget.RecyclerView

/** A gap between the items of a horizontal list (none before the first one). */
class HorizontalPaddingDecoration(context: Context, @DimenRes paddingRes: Int) : RecyclerView.ItemDecoration() {
    private val padding = context.resources.getDimensionPixelSize(paddingRes)

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.left = if (parent.getChildAdapterPosition(view) == 0) 0 else padding
    }
}
