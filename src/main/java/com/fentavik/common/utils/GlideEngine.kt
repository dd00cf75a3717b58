package com.fentavik.common.utils

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy

/** Loads pictures with Glide (used where a page shows a picture it took or was sent). */
class GlideEngine {
    fun loadImage(context: Context, url: String?, imageView: ImageView) {
        Glide.with(context).load(url).diskCacheStrategy(DiskCacheStrategy.ALL).into(imageView)
    }

    companion object {
        /** Stops a load into [imageView] and frees its picture. */
        @JvmStatic
        fun clear(imageView: ImageView) {
            Glide.with(imageView.context).clear(imageView)
        }
    }
}
