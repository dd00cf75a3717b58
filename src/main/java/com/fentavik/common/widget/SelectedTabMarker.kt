/*
 * Adds a small marker view to each bottom navigation item and keeps it at the icon's top-right
 * corner, raised by a dimension resource. attach walks the menu view's item children once. It
 * skips items that already carry a marker or have no icon view, so calling it again adds no
 * duplicates. The marker copies its item's drawable state, so its background can react to
 * selection. setUnreadCount hides an item's marker while the count is positive and shows it
 * otherwise; it does nothing for items attach has not reached.
 */
package com.fentavik.common.widget

import android.graphics.Rect
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout

import com.google.android.material.bottomnavigation.BottomNavigationItemView
import com.google.android.material.bottomnavigation.BottomNavigationMenuView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.fentavik.common.R

object SelectedTabMarker {

    fun setUnreadCount(navigation: BottomNavigationView, itemId: Int, count: Int) {
        val item = navigation.findViewById<BottomNavigationItemView>(itemId) ?: return
        val marker = item.findViewById<View>(R.id.brand_nav_selected_marker) ?: return
        marker.visibility = if (count > 0) View.INVISIBLE else View.VISIBLE
    }

    fun attach(navigation: BottomNavigationView) {
        // Returns without change when the first child is not a BottomNavigationMenuView.
        val menuView = navigation.getChildAt(0) as? BottomNavigationMenuView ?: return
        val resources = navigation.resources
        val size = resources.getDimensionPixelSize(R.dimen.brand_nav_marker_size)
        val rise = resources.getDimension(R.dimen.brand_nav_marker_rise)

        for (index in 0 until menuView.childCount) {
            val item = menuView.getChildAt(index) as? BottomNavigationItemView ?: continue
            if (item.findViewById<View>(R.id.brand_nav_selected_marker) != null) continue
            val icon = item.findViewById<View>(
                com.google.android.material.R.id.navigation_bar_item_icon_view
            ) ?: continue

            val marker = View(navigation.context).apply {
                id = R.id.brand_nav_selected_marker
                // Inheriting the item's state lets the background follow selection;
                // refreshDrawableState below applies the current state immediately.
                isDuplicateParentStateEnabled = true
                isClickable = false
                isFocusable = false
                importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO
                setBackgroundResource(R.drawable.brand_nav_marker)
            }
            // Top-left gravity makes the x and y set later count from the item's own origin.
            item.addView(
                marker,
                FrameLayout.LayoutParams(size, size, Gravity.TOP or Gravity.LEFT)
            )
            marker.refreshDrawableState()
            val targetHolder = Rect()

            // Places the marker at the icon's top-right corner, kept inside the item
            fun positionMarker() {
                // Waits until both views have real widths; the layout listeners call this again
                // once layout happens.
                if (icon.width <= 0 || item.width <= 0) return
                icon.getDrawingRect(targetHolder)
                // Once converted to item coordinates, the rect is clamped. Example: item width
                // 120, size 12 and icon right 114 give x 108, so the marker stays inside; icon top
                // 6 with rise 10 gives y 0 instead of -4.
                item.offsetDescendantRectToMyCoords(icon, targetHolder)
                marker.x = targetHolder.right.toFloat().coerceAtMost((item.width - size).toFloat())
                marker.y = (targetHolder.top.toFloat() - rise).coerceAtLeast(0f)
            }

            // One shared listener re-runs the placement whenever the icon, the item or the marker
            // changes bounds.
            val listener = View.OnLayoutChangeListener { _, _, _, _, _, _, _, _, _ ->
                positionMarker()
            }
            icon.addOnLayoutChangeListener(listener)
            item.addOnLayoutChangeListener(listener)
            marker.addOnLayoutChangeListener(listener)
            // This initial call covers items that are already laid out.
            positionMarker()
        }
    }
}
