/*
 * Loads remote images into ImageViews with Glide, each call building a center-cropped request that
 * caches both source and transformed data on disk. loadChatImage attaches a listener that gives an
 * optional risk binding the first claim on every result. Unclaimed failures go to a
 * ChatImageLoadListener, with HTTP errors split out through findHttpStatusCode. The loadImage
 * variants differ only in fallback drawable and logging, and loadBlurImage falls back from a
 * blurred request to a plain one.
 */
package com.fentavik.common.utils

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.Log
import android.widget.ImageView
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.HttpException
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.fentavik.common.R
import com.tencent.qcloud.tim.uikit.modules.message.MessageImageRisk

fun loadChatImage(
    context: Context,
    iv: ImageView?,
    uri: String?,
    loadFailedResId: Int,
    listener: ChatImageLoadListener,
    riskBinding: MessageImageRisk.ViewBinding? = null
) {
    // A null view is reported as a failure at once and no request is started.
    if (iv == null) {
        listener.onLoadFailed()
        return
    }
    try {
        // Glide shows the drawable looked up from loadFailedResId when the request fails, unless
        // the listener returns true.
        val requestOptions: RequestBuilder<Drawable> = Glide.with(context).load(uri)
            .error(ContextCompat.getDrawable(context, loadFailedResId))
            .centerCrop()
            .diskCacheStrategy(DiskCacheStrategy.ALL) as RequestBuilder<Drawable>
        // listener replaces any listeners already set on the builder, so this object is the only
        // one Glide calls for this request.
        requestOptions.listener(object : RequestListener<Drawable> {
            override fun onResourceReady(
                resource: Drawable,
                model: Any,
                target: Target<Drawable>?,
                dataSource: DataSource,
                isFirstResource: Boolean
            ): Boolean {
                // Returning true tells Glide the result is handled, so the drawable is not set on
                // the view. With no binding, false lets Glide display it normally.
                return riskBinding?.consumeImageResult() ?: false
            }

            override fun onLoadFailed(
                e: GlideException?,
                model: Any?,
                target: Target<Drawable>,
                isFirstResource: Boolean
            ): Boolean {
                // The risk binding gets the first claim on a failure; if it consumes it, neither
                // the error drawable nor the caller's listener is used.
                if (riskBinding?.consumeImageResult() == true) {
                    return true
                }
                val statusCode = findHttpStatusCode(e)
                // A 200 or no status at all counts as a generic failure. For example, a 404 from
                // the server calls onHttpError(404), while a decoding error calls onLoadFailed().
                if (statusCode != null && statusCode != 200) {
                    listener.onHttpError(statusCode)
                } else {
                    listener.onLoadFailed()
                }
                // False lets Glide still put the error drawable into the view.
                return false
            }
        }).into(iv)
    } catch (e: Exception) {
        // Reached when building or starting the request throws. The same risk-binding precedence
        // applies before the fallback image is set by hand.
        e.printStackTrace()
        if (riskBinding?.consumeImageResult() == true) {
            return
        }
        iv.setImageResource(loadFailedResId)
        listener.onLoadFailed()
    }
}

fun loadChatImage(
    context: Context,
    iv: ImageView?,
    uri: String?,
    loadFailedResId: Int,
    listener: ChatImageLoadListener
) {
    // Same as calling the full version without a risk binding.
    loadChatImage(context, iv, uri, loadFailedResId, listener, null)
}

/**
 * Walks each root cause and then that cause's own chain, returning the first HttpException code
 * above zero. For example, root causes [SocketTimeoutException, IOException caused by
 * HttpException(403)] yield 403. Returns null for a null exception or when no such code is found.
 */
private fun findHttpStatusCode(exception: GlideException?): Int? {
    exception?.rootCauses?.forEach { throwable ->
        var cursor: Throwable? = throwable
        while (cursor != null) {
            if (cursor is HttpException && cursor.statusCode > 0) {
                return cursor.statusCode
            }
            cursor = cursor.cause
        }
    }
    return null
}

fun loadImage(
    context: Context,
    iv: ImageView?,
    uri: String?,
    drawableResId: Int = R.drawable.ic_blind_date_default
) {
    if (iv != null) {
        try {
            val requestOptions: RequestBuilder<Drawable> = Glide.with(context).load(uri)
                .error(ContextCompat.getDrawable(context, drawableResId))
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.ALL) as RequestBuilder<Drawable>
            // addListener keeps any listeners already on the builder; this one only logs.
            requestOptions.addListener(object : RequestListener<Drawable?> {
                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: Target<Drawable?>,
                    isFirstResource: Boolean
                ): Boolean {
                    Log.d("imgShow", "onLoadFailed $e")
                    return false
                }

                override fun onResourceReady(
                    resource: Drawable,
                    model: Any,
                    target: Target<Drawable?>?,
                    dataSource: DataSource,
                    isFirstResource: Boolean
                ): Boolean {
                    Log.d("imgShow", "onResourceReady  ")
                    // Sets the drawable directly, then returns false so Glide also delivers it to
                    // the view target.
                    iv.setImageDrawable(resource)
                    return false
                }
            }).into(iv)

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}

/**
 * Unlike the defaulted overload, no error drawable or listener is attached.
 */
fun loadImage(context: Context, iv: ImageView?, uri: String?) {
    if (iv != null) {
        try {
            Glide
                .with(context)
                .load(uri)
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(iv)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}

fun loadBlurImage(context: Context, iv: ImageView?, uri: String?) {
    if (iv != null) {
        try {

            // This unblurred center-cropped request is used only as the error fallback below: if
            // the blurred load fails, Glide runs this one into the same view.
            val requestOptions: RequestBuilder<Drawable> = Glide.with(context)
                .load(uri)
                .transform(CenterCrop())
                .diskCacheStrategy(DiskCacheStrategy.ALL)
            Glide.with(context)
                .load(uri)
                .transform(CenterCrop(), BlurTransformation(context, 25, 6))
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .error(
                    requestOptions
                )
                .into(iv)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
