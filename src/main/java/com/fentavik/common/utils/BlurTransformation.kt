/*
 * Blurs images for Glide by drawing the source onto a smaller pooled bitmap and then running
 * horizontal and vertical box blurs three times over its pixel array. Each pass averages every
 * channel, alpha included. equals, hashCode and the disk cache key all depend on radius and
 * sampling, so Glide treats different settings as different results.
 */
package com.fentavik.common.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import java.security.MessageDigest

/**
 * Glide transformation that scales the image down by [sampling] and blurs it with a box blur of
 * [radius] pixels (three passes, close to a Gaussian blur).
 */
class BlurTransformation(context: Context, private val radius: Int = 25, private val sampling: Int = 1) :
    BitmapTransformation() {

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        // Integer division can give 0 for a tiny image, so each side is kept at least 1; a 100 by
        // 50 image with sampling 4 becomes 25 by 12.
        val width = (toTransform.width / sampling).coerceAtLeast(1)
        val height = (toTransform.height / sampling).coerceAtLeast(1)
        val bitmap = pool.get(width, height, Bitmap.Config.ARGB_8888)
        Canvas(bitmap).apply {
            scale(1f / sampling, 1f / sampling)
            drawBitmap(toTransform, 0f, 0f, Paint(Paint.FILTER_BITMAP_FLAG))
        }
        val pixels = IntArray(width * height)
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height)
        repeat(3) {
            boxBlur(pixels, width, height, horizontal = true)
            boxBlur(pixels, width, height, horizontal = false)
        }
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height)
        return bitmap
    }

    private fun boxBlur(pixels: IntArray, width: Int, height: Int, horizontal: Boolean) {
        // Three passes with a window radius of r together come close to the requested radius:
        // radius 25 gives r = 8, which is a 17-pixel window per pass.
        val r = (radius / 3).coerceAtLeast(1)
        val lines = if (horizontal) height else width
        val length = if (horizontal) width else height
        val line = IntArray(length)
        for (l in 0 until lines) {
            fun index(i: Int) = if (horizontal) l * width + i else i * width + l
            for (i in 0 until length) {
                var a = 0; var red = 0; var g = 0; var b = 0; var n = 0
                for (k in (i - r).coerceAtLeast(0)..(i + r).coerceAtMost(length - 1)) {
                    val c = pixels[index(k)]
                    a += c ushr 24; red += (c shr 16) and 0xff; g += (c shr 8) and 0xff; b += c and 0xff; n++
                }
                line[i] = ((a / n) shl 24) or ((red / n) shl 16) or ((g / n) shl 8) or (b / n)
            }
            // The averages go to a separate buffer first, because writing them straight into
            // pixels would feed already blurred values into later windows of the same line.
            for (i in 0 until length) pixels[index(i)] = line[i]
        }
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update("com.fentavik.common.utils.BlurTransformation$radius$sampling".toByteArray())
    }

    override fun equals(other: Any?) = other is BlurTransformation && other.radius == radius && other.sampling == sampling

    override fun hashCode() = "BlurTransformation$radius$sampling".hashCode()
}
