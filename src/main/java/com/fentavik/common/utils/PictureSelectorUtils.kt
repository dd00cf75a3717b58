/*
 * Every selectPic form funnels into pick, which chooses the system contract for camera, multiple
 * or single picks. Picked content URIs go through copy into cache files, and deliver optionally
 * runs Luban over them before handing on the paths. The LocalMedia forms then wrap each path.
 */
package com.fentavik.common.utils

import android.graphics.Bitmap
import android.net.Uri
import androidx.activity.ComponentActivity
import androidx.activity.result.contract.ActivityResultContract
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import com.luck.picture.lib.entity.LocalMedia
import java.io.File
import top.zibin.luban.Luban

/**
 * Picks pictures from the camera or the album through the system pickers. Each pick is copied into
 * the cache dir (compressed by Luban above [minimumCompressSize] KB when asked), and at most
 * maxSelectNum paths reach the callback; a cancelled pick calls nothing. The callers name their
 * options differently, hence one overload per form. Cropping is not done.
 */
class PictureSelectorUtils {
    fun selectPic(
        activity: ComponentActivity, isCamera: Boolean, maxSelect: Int = 1, isCrop: Boolean = false,
        isCompress: Boolean = false, compressSize: Int = 100, onResult: (MutableList<LocalMedia>) -> Unit
    ) = pick(activity, isCamera, maxSelect, isCompress, compressSize) { onResult(it.toLocalMedia()) }

    fun selectPic(
        activity: ComponentActivity, isCamera: Boolean, maxSelectNum: Int = 1, minimumCompressSize: Int = 100,
        isCrop: Boolean = false, isCompress: Boolean = false, onResult: (MutableList<LocalMedia>) -> Unit
    ) = pick(activity, isCamera, maxSelectNum, isCompress, minimumCompressSize) { onResult(it.toLocalMedia()) }

    fun selectPic(
        activity: ComponentActivity, isCamera: Boolean, isCompress: Boolean = false, isCorp: Boolean = false,
        maxSelectNum: Int = 1, minimumCompressSize: Int = 100, onResult: (MutableList<LocalMedia>) -> Unit
    ) = pick(activity, isCamera, maxSelectNum, isCompress, minimumCompressSize) { onResult(it.toLocalMedia()) }

    fun selectPic(
        fragment: Fragment, isCamera: Boolean, maxSelectNum: Int = 1, isCompress: Boolean = false,
        crop: Boolean = false, mFilterMaxFileSize: Int = 100, onResult: (MutableList<LocalMedia>) -> Unit
    ) = pick(fragment.requireActivity(), isCamera, maxSelectNum, isCompress, mFilterMaxFileSize) {
        onResult(it.toLocalMedia())
    }

    /**
     * singleSelect forces a limit of 1, which sends pick to the single-content picker; this form
     * hands back the raw paths.
     */
    fun selectPic(
        activity: ComponentActivity, isCamera: Boolean, maxSelectNum: Int = 1, singleSelect: Boolean = false,
        withCompress: Boolean = false, minimumCompressSize: Int = 100, rotateEnabled: Boolean = false,
        onResult: (List<String>) -> Unit
    ) = pick(activity, isCamera, if (singleSelect) 1 else maxSelectNum, withCompress, minimumCompressSize, onResult)

    /**
     * Every path field points at the same cache copy, and the type is always reported as
     * image/jpeg.
     */
    private fun List<String>.toLocalMedia(): MutableList<LocalMedia> = mapTo(mutableListOf()) { path ->
        LocalMedia().apply {
            this.path = path
            realPath = path
            compressPath = path
            mimeType = "image/jpeg"
        }
    }

    private fun pick(
        activity: ComponentActivity, isCamera: Boolean, maxSelectNum: Int, compress: Boolean,
        minimumCompressSize: Int, onResult: (List<String>) -> Unit
    ) {
        // mkdirs makes sure the folder exists before copy or Luban writes into it.
        val dir = File(activity.cacheDir, "picture_selector").apply { mkdirs() }
        val deliver = { files: List<File> ->
            val picked = if (compress && files.isNotEmpty()) {
                Luban.with(activity).load(files).ignoreBy(minimumCompressSize).setTargetDir(dir.absolutePath).get()
            } else files
            if (picked.isNotEmpty()) onResult(picked.map(File::getAbsolutePath))
        }
        // Each copy gets a nanoTime name, so repeated picks don't overwrite each other.
        val copy = { uri: Uri ->
            val file = File(dir, "pic_${System.nanoTime()}.jpg")
            activity.contentResolver.openInputStream(uri)?.use { input -> file.outputStream().use { input.copyTo(it) } }
            file
        }
        if (isCamera) {
            // TakePicturePreview yields only a small bitmap, or null on cancel, which becomes an
            // empty list and so no callback.
            launch(activity, ActivityResultContracts.TakePicturePreview(), null) { bitmap: Bitmap? ->
                deliver(listOfNotNull(bitmap?.let { saveBitmap(it, dir) }))
            }
        } else if (maxSelectNum > 1) {
            // The system picker sets no count limit, so URIs beyond maxSelectNum are dropped here:
            // 5 picked with a limit of 3 keeps the first 3.
            launch(activity, ActivityResultContracts.GetMultipleContents(), "image/*") { uris: List<Uri> ->
                deliver(uris.take(maxSelectNum).map(copy))
            }
        } else {
            launch(activity, ActivityResultContracts.GetContent(), "image/*") { uri: Uri? ->
                deliver(listOfNotNull(uri?.let(copy)))
            }
        }
    }

    /** Registers a one-shot launcher at click time (the registry allows it without a lifecycle). */
    private fun <I, O> launch(activity: ComponentActivity, contract: ActivityResultContract<I, O>, input: I, onResult: (O) -> Unit) {
        // The callback refers to its own launcher, so the variable is declared first and set after
        // registering.
        var launcher: androidx.activity.result.ActivityResultLauncher<I>? = null
        launcher = activity.activityResultRegistry.register("picture_selector_${System.nanoTime()}", contract) {
            // Unregistering on the single result frees the registry key; the nanoTime key keeps
            // each registration distinct.
            launcher?.unregister()
            onResult(it)
        }
        launcher.launch(input)
    }

    companion object {
        /**
         * Writes the bitmap as a JPEG at quality 90 into a fresh nanoTime-named file; PhotoUtils
         * uses it too.
         */
        internal fun saveBitmap(bitmap: Bitmap, dir: File): File =
            File(dir.apply { mkdirs() }, "photo_${System.nanoTime()}.jpg").also { file ->
                file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }
            }
    }
}
