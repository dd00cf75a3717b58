/*
 * Adapts the nine-grid view's image loader to Glide, loading each URL into its ImageView with the
 * given context.
 */
package com.telvario.shuxinqingsu

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.fentavik.common.widget.nineGrid.NineGridViewGroup

/**
 * Loads the nine-grid pictures with Glide.
 */
class NineGridImageLoader : NineGridViewGroup.ImageLoader {
    override fun onDisplayImage(context: Context, imageView: ImageView, url: String) {
        Glide.with(context).load(url).into(imageView)
    }
}
