/*
 * Runs a system media picker for an activity or fragment and turns the chosen content URIs into
 * file paths in the app cache. A launch builds a photo-picker or document intent, and the
 * registered result callback checks the returned URIs. It then copies them on an IO thread,
 * optionally compresses images with Luban and reports back on the main thread. The picking flag
 * and the work disposable form shared state, so only one pick or import runs at a time. The
 * owner's lifecycle disposes any running import when it is destroyed.
 */
package com.fentavik.dynamic.ui.publish

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore
import android.webkit.MimeTypeMap
import android.widget.Toast
import androidx.activity.result.ActivityResultCaller
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers
import java.io.File
import java.io.IOException
import top.zibin.luban.Luban

internal class DynamicMediaPicker private constructor(
    caller: ActivityResultCaller,
    owner: LifecycleOwner,
    private val context: () -> Context,
    private val mimeType: String,
    private val compressImages: Boolean,
    private val onLoading: (Boolean) -> Unit,
    private val onSelected: (List<String>) -> Unit,
    private val onCancelled: () -> Unit,
    private val onVideoSelected: ((String) -> Unit)?,
) {
    constructor(
        activity: FragmentActivity,
        mimeType: String,
        compressImages: Boolean = false,
        onLoading: (Boolean) -> Unit,
        onSelected: (List<String>) -> Unit,
        onCancelled: () -> Unit = {},
        onVideoSelected: ((String) -> Unit)? = null,
    ) : this(
        caller = activity,
        owner = activity,
        context = { activity },
        mimeType = mimeType,
        compressImages = compressImages,
        onLoading = onLoading,
        onSelected = onSelected,
        onCancelled = onCancelled,
        onVideoSelected = onVideoSelected,
    )

    constructor(
        fragment: Fragment,
        mimeType: String,
        compressImages: Boolean = false,
        onLoading: (Boolean) -> Unit,
        onSelected: (List<String>) -> Unit,
        onCancelled: () -> Unit = {},
        onVideoSelected: ((String) -> Unit)? = null,
    ) : this(
        caller = fragment,
        owner = fragment,
        context = { fragment.requireContext() },
        mimeType = mimeType,
        compressImages = compressImages,
        onLoading = onLoading,
        onSelected = onSelected,
        onCancelled = onCancelled,
        onVideoSelected = onVideoSelected,
    )

    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Posting through the main-thread Handler makes every subscriber callback run on the main
     * thread, after the code that is running now has finished.
     */
    private val mainScheduler: Scheduler = Schedulers.from { runnable -> mainHandler.post(runnable) }
    private var work: Disposable? = null
    private var picking = false
    /**
     * This is the cap for one pick: one item for video and nine otherwise. launch lowers it to the
     * caller's maxItems, and the result callback checks against the value it holds then.
     */
    private var limit = if (mimeType == "video/*") 1 else 9

    private val launcher: ActivityResultLauncher<Intent> = caller.registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        picking = false
        if (result.resultCode != Activity.RESULT_OK) {
            onCancelled()
            return@registerForActivityResult
        }
        val data = result.data
        // Multi-select pickers return their items in clipData and single-select pickers return one
        // in data. Both are collected, and distinct drops a URI that appears in both.
        val uris = buildList {
            data?.clipData?.let { clip ->
                repeat(clip.itemCount) { index -> add(clip.getItemAt(index).uri) }
            }
            data?.data?.let(::add)
        }.distinct()
        if (uris.isEmpty()) {
            onCancelled()
            return@registerForActivityResult
        }
        // Some pickers ignore the requested maximum. For example, with limit 3 and five URIs
        // returned, a toast is shown and nothing is copied.
        if (uris.size > limit) {
            toast("最多只能选择${limit}个文件，请重新选择")
            onCancelled()
            return@registerForActivityResult
        }
        // The application context is read here on the main thread, because the fragment's
        // requireContext would throw once the fragment is detached.
        val applicationContext = context().applicationContext

        onLoading(true)
        val work = Single.fromCallable {
            val mediaDirectory = File(applicationContext.cacheDir, "dynamic_media")
            val resolver = applicationContext.contentResolver
            // A URI with any other scheme fails the whole import through the error path and shows
            // the generic toast.
            if (uris.any { it.scheme != ContentResolver.SCHEME_CONTENT }) {
                throw IOException("Unexpected media URI")
            }
            val mediaTypes = uris.map { uri -> resolver.getType(uri).orEmpty() }
            // validate returns whether the selection is video. It may throw InvalidSelection, and
            // the error handler shows that exception's message.
            val isVideo = DynamicMediaSelection.validate(mediaTypes, mimeType, limit)
            // The extension comes from the MIME type, so "image/png" gives "png". An empty or
            // unknown type falls back to "mp4" or "jpg". Each Source opens its stream only when it
            // is copied.
            val sources = uris.mapIndexed { index, source ->
                val extension = MimeTypeMap.getSingleton()
                    .getExtensionFromMimeType(mediaTypes[index])
                    ?: if (isVideo) "mp4" else "jpg"
                DynamicMediaFiles.Source(extension) {
                    resolver.openInputStream(source)
                        ?: throw IOException("Cannot open selected media")
                }
            }
            // Copying stops once the import is disposed.
            val imported = DynamicMediaFiles.copy(mediaDirectory, sources) {
                Thread.currentThread().isInterrupted
            }
            // ignoreBy(200) makes Luban pass through images under 200 KB unchanged. Those
            // unchanged files appear in the compressed list and are kept, while originals that
            // were replaced by a compressed copy are deleted.
            val paths = if (compressImages && !isVideo) {
                try {
                    val compressed = Luban.with(applicationContext)
                        .load(imported)
                        .ignoreBy(200)
                        .setTargetDir(mediaDirectory.absolutePath)
                        .get()
                    imported.filter { it !in compressed }.forEach(File::delete)
                    compressed.map(File::getAbsolutePath)
                } catch (error: Exception) {
                    // If compression fails, every imported copy is removed so no orphan files stay
                    // in the cache. The error is then rethrown to the error handler.
                    imported.forEach(File::delete)
                    throw error
                }
            } else {
                imported.map(File::getAbsolutePath)
            }
            Selection(paths = paths, video = isVideo)
        }
            .subscribeOn(Schedulers.io())
            .observeOn(mainScheduler)
            .subscribe({ result ->
                this.work = null
                onLoading(false)
                // A video is passed to onVideoSelected only when that callback was supplied, and
                // it receives just the first path. Otherwise all paths go to onSelected.
                if (result.video && onVideoSelected != null) {
                    onVideoSelected.invoke(result.paths.first())
                } else {
                    onSelected(result.paths)
                }
            }, { error ->
                this.work = null
                onLoading(false)
                val message = (error as? DynamicMediaSelection.InvalidSelection)?.message
                toast(message ?: "无法读取所选文件，请重新选择")
                onCancelled()
            })
        // This assignment runs before either subscriber callback, because those callbacks are
        // posted to the main thread that is running this code.
        this.work = work
    }

    init {
        owner.lifecycle.addObserver(
            LifecycleEventObserver { _, event ->
                if (event == Lifecycle.Event.ON_DESTROY) work?.dispose()
            }
        )
    }

    fun isImporting(): Boolean = work != null

    fun launch(maxItems: Int) {
        if (maxItems < 1 || picking || work != null) return
        limit = maxItems.coerceAtMost(
            if (mimeType == "video/*") {
                1
            } else {
                9
            }
        )
        val intent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            Intent(MediaStore.ACTION_PICK_IMAGES).apply {
                if (mimeType != "*/*") {
                    type = mimeType
                }
                // The maximum extra is added only for multi-select. With a limit of one, the
                // picker stays in single-item mode.
                if (limit > 1) putExtra(MediaStore.EXTRA_PICK_IMAGES_MAX, limit)
            }
        } else {
            documentIntent()
        }
        picking = true
        try {
            launcher.launch(intent)
        } catch (_: ActivityNotFoundException) {
            // If the device has no handler for the photo picker action, the document picker is
            // tried next. Only when both fail is the pick cancelled with a toast.
            try {
                launcher.launch(documentIntent())
            } catch (_: ActivityNotFoundException) {
                picking = false
                toast("当前设备无法打开文件选择器")
                onCancelled()
            }
        }
    }

    private fun documentIntent(): Intent =
        Intent(Intent.ACTION_OPEN_DOCUMENT).apply {
            addCategory(Intent.CATEGORY_OPENABLE)
            type = mimeType
            // The wildcard type is narrowed to images and videos through EXTRA_MIME_TYPES.
            if (mimeType == "*/*") {
                putExtra(
                    Intent.EXTRA_MIME_TYPES,
                    arrayOf("image/*", "video/*"),
                )
            }
            putExtra(Intent.EXTRA_ALLOW_MULTIPLE, limit > 1)
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }

    private fun toast(message: String) {
        Toast.makeText(context(), message, Toast.LENGTH_SHORT).show()
    }

    private data class Selection(val paths: List<String>, val video: Boolean)

    companion object {
        /**
         * The bitmap is written as a quality-100 JPEG to a uniquely named file in the same cache
         * directory and its absolute path is returned. A null bitmap, or any IOException, gives an
         * empty string and deletes a partially written file. The bitmap is recycled on every
         * non-null path, so callers must not use it afterwards.
         */
        fun saveVideoCover(context: Context, bitmap: Bitmap?): String {
            if (bitmap == null) return ""
            val directory = File(context.cacheDir, "dynamic_media")
            var file: File? = null
            return try {
                if (!directory.isDirectory && !directory.mkdirs()) {
                    throw IOException("Cannot create cover cache")
                }
                file = File.createTempFile("cover_", ".jpg", directory)
                file.outputStream().use { output ->
                    if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, output)) {
                        throw IOException("Cannot save cover")
                    }
                }
                file.absolutePath
            } catch (_: IOException) {
                file?.delete()
                ""
            } finally {
                bitmap.recycle()
            }
        }
    }
}
