/*
 * One shared PhotoImagePicker holds a single pending callback between startCamera and the result
 * the page forwards. The camera answers with only its small preview bitmap in the result extras,
 * which PictureSelectorUtils.saveBitmap writes as a JPEG. The same path is passed as both image
 * and thumbnail, with isCompress false.
 */
package com.fentavik.common.utils

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Bitmap
import android.provider.MediaStore
import java.io.File

/** Taking a photo with the system camera for pages that forward their onActivityResult. */
object PhotoUtils {
    interface PhotoPickCallback {
        fun onSuccess(isCompress: Boolean, imgPath: String, thumbnailPath: String)
        fun onError()
    }

    /** Starts the camera; the page hands its result to [onActivityResult], which saves the photo into the cache dir. */
    class PhotoImagePicker private constructor() {
        /**
         * Only one pick can wait at a time: a second startCamera replaces the first callback,
         * which then never hears back.
         */
        private var callback: PhotoPickCallback? = null

        fun startCamera(activity: Activity, callback: PhotoPickCallback) {
            this.callback = callback
            try {
                activity.startActivityForResult(Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA)
            } catch (e: ActivityNotFoundException) {
                // Cleared before onError, so a later stray result finds no callback.
                this.callback = null
                callback.onError()
            }
        }

        fun onActivityResult(activity: Activity, requestCode: Int, resultCode: Int, data: Intent?) {
            if (requestCode != REQUEST_CAMERA) return
            // Cleared before calling back, so each started pick answers at most once, and a result
            // with no pending callback is ignored.
            val callback = callback ?: return
            this.callback = null
            @Suppress("DEPRECATION")
            val bitmap = data?.extras?.get("data") as? Bitmap
            if (resultCode != Activity.RESULT_OK || bitmap == null) {
                callback.onError()
                return
            }
            val path = PictureSelectorUtils.saveBitmap(bitmap, File(activity.cacheDir, "picture_selector")).absolutePath
            callback.onSuccess(false, path, path)
        }

        companion object {
            private const val REQUEST_CAMERA = 0x7A01
            private val instance = PhotoImagePicker()

            @JvmStatic
            fun getInstance() = instance
        }
    }
}
