package com.fentavik.common.widget.nineGrid

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.ImageView

/**
 * A grid of up to nine pictures. The app sets, once, the loader that draws a picture into a cell.
 */
class NineGridViewGroup @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    /** Draws the picture at [url] into [imageView]. */
    interface ImageLoader {
        fun onDisplayImage(context: Context, imageView: ImageView, url: String)
    }

    companion object {
        @JvmStatic
        var imageLoader: ImageLoader? = null
            private set

        @JvmStatic
        fun setImageLoader(loader: ImageLoader) {
            imageLoader = loader
        }
    }
}
