/*
 * Supplies bitmaps to the Unicorn SDK through Glide, either blocking on a background thread or
 * through a listener. Both paths disable hardware bitmaps, hand the SDK an immutable ARGB_8888
 * copy and then clear the Glide request, so Glide can reuse its own bitmap while the SDK keeps the
 * copy. The asynchronous path posts its work to the main thread.
 */
package com.fentavik.common.customer

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Looper
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.Transition
import com.qiyukf.unicorn.api.ImageLoaderListener
import com.qiyukf.unicorn.api.UnicornImageLoader
import java.util.concurrent.TimeUnit

class QiyuImageLoader(context: Context) : UnicornImageLoader {

    /**
     * Glide.with on the application context ties requests to the application, not to a screen.
     */
    private val context = context.applicationContext
    private val mainHandler = Handler(Looper.getMainLooper())

    override fun loadImageSync(uri: String, width: Int, height: Int): Bitmap? {
        // Returns null on the main thread because get below blocks; a blank uri also yields null.
        if (uri.isBlank() || Looper.myLooper() == Looper.getMainLooper()) {
            return null
        }
        val request = Glide.with(context)
            .asBitmap()
            .disallowHardwareConfig()
            .load(uri)
            .submit(width.asGlideSize(), height.asGlideSize())
        // Waits up to 10 seconds; a timeout, load failure or interruption all yield null.
        return try {
            request.get(SYNC_LOAD_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .copy(Bitmap.Config.ARGB_8888, false)
        } catch (exception: Exception) {
            null
        } finally {
            // Clearing in finally releases Glide's bitmap in every outcome, which is why the copy
            // is taken first.
            Glide.with(context).clear(request)
        }
    }

    override fun loadImage(
        uri: String,
        width: Int,
        height: Int,
        listener: ImageLoaderListener
    ) {
        // Posting makes into run on the main thread whatever thread the SDK calls from.
        mainHandler.post {
            val target = object : CustomTarget<Bitmap>(
                width.asGlideSize(),
                height.asGlideSize()
            ) {
                override fun onResourceReady(
                    resource: Bitmap,
                    transition: Transition<in Bitmap>?
                ) {
                    try {
                        listener.onLoadComplete(resource.copy(Bitmap.Config.ARGB_8888, false))
                    } finally {
                        // The clear is posted rather than called directly, so it runs after this
                        // Glide callback returns.
                        mainHandler.post {
                            Glide.with(context).clear(this)
                        }
                    }
                }

                // Only copies leave the target, so there is nothing to drop here.
                override fun onLoadCleared(placeholder: Drawable?) = Unit

                override fun onLoadFailed(errorDrawable: Drawable?) {
                    try {
                        listener.onLoadFailed(IllegalStateException("客服图片加载失败"))
                    } finally {
                        mainHandler.post {
                            Glide.with(context).clear(this)
                        }
                    }
                }
            }

            Glide.with(context)
                .asBitmap()
                .disallowHardwareConfig()
                .load(uri)
                .into(target)
        }
    }

    // Non-positive sizes load the image at its original size.
    private fun Int.asGlideSize(): Int = if (this <= 0) Target.SIZE_ORIGINAL else this

    private companion object {
        const val SYNC_LOAD_TIMEOUT_SECONDS = 10L
    }
}
