/*
 * Opens the picture viewer on a list of picture addresses, skipping a missing or closing activity
 * and an empty list.
 */
package com.fentavik.common.utils

import android.app.Activity
import android.content.Intent
import com.fentavik.common.ui.PhotoViewActivity

class ImageUtils {
    /** Opens the pictures [urls] full screen at [position]. */
    fun showImagePreview(activity: Activity?, urls: List<String>, position: Int) {
        if (activity == null || activity.isFinishing || urls.isEmpty()) return
        // The start index is clamped into the list: position 7 with 3 pictures opens at index 2.
        activity.startActivity(
            Intent(activity, PhotoViewActivity::class.java)
                .putStringArrayListExtra(PhotoViewActivity.EXTRA_URLS, ArrayList(urls))
                .putExtra(PhotoViewActivity.EXTRA_POSITION, position.coerceIn(0, urls.size - 1))
        )
    }
}
