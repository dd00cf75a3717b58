/*
 * Downloads a URL to destDir/fileName on a new background thread with one shared OkHttp client,
 * and posts every callback to the main thread through a Handler. Both public entry points funnel
 * into fetch, which returns an existing non-empty file without any network call. Bytes go to a
 * .part file that is renamed onto the target only after the whole body is written, so a
 * half-written file never passes that existence check. get returns a single lazily created
 * instance.
 */
package com.fentavik.common.utils

import android.os.Handler
import android.os.Looper
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.File
import java.io.IOException

/** Downloads a file (gift animations, call backgrounds) into a folder, reporting on the main thread. */
class DownloadUtil private constructor() {
    interface OnDownloadListener {
        fun onDownloadSuccess(file: File)
        fun onDownloading(progress: Int)
        fun onDownloadFailed(e: Exception)
    }

    /** Like [OnDownloadListener]; type "1" means the file was there already, "2" that it was just downloaded. */
    interface OnDownloadListener2 {
        fun onDownloadSuccess(file: File?, type: String?)
        fun onDownloading(progress: Int)
        fun onDownloadFailed(e: Exception)
    }

    private val client = OkHttpClient()
    private val main = Handler(Looper.getMainLooper())

    fun download(url: String, destDir: String, fileName: String, listener: OnDownloadListener) {
        // The first listener has no place for the type, so it is dropped.
        fetch(url, destDir, fileName, { file, _ -> listener.onDownloadSuccess(file) }, listener::onDownloading, listener::onDownloadFailed)
    }

    fun download2(url: String, destDir: String, fileName: String, listener: OnDownloadListener2) {
        fetch(url, destDir, fileName, listener::onDownloadSuccess, listener::onDownloading, listener::onDownloadFailed)
    }

    private fun fetch(
        url: String,
        destDir: String,
        fileName: String,
        done: (File, String) -> Unit,
        progress: (Int) -> Unit,
        failed: (Exception) -> Unit
    ) {
        val target = File(destDir, fileName)
        // An existing file is reported with type "1", still by a post, so the callback runs on the
        // main thread after fetch returns.
        if (target.isFile && target.length() > 0) {
            main.post { done(target, "1") }
            return
        }
        Thread {
            try {
                // Request.Builder throws on a malformed URL; that is rewrapped with a message
                // naming the URL and still ends in the failed callback.
                val request = runCatching { Request.Builder().url(url).build() }.getOrElse { throw IOException("无效的下载地址: $url") }
                client.newCall(request).execute().use { response ->
                    val body = response.body
                    if (!response.isSuccessful || body == null) throw IOException("下载失败: HTTP ${response.code}")
                    target.parentFile?.mkdirs()
                    val part = File(destDir, "$fileName.part")
                    val total = body.contentLength()
                    var read = 0L
                    body.byteStream().use { input ->
                        part.outputStream().use { output ->
                            val buffer = ByteArray(8192)
                            while (true) {
                                val n = input.read(buffer)
                                if (n < 0) break
                                output.write(buffer, 0, n)
                                read += n
                                // Progress is reported only when the server gives a length; for
                                // example, 4096 of 8192 bytes read posts 50, once per read.
                                if (total > 0) (read * 100 / total).toInt().let { p -> main.post { progress(p) } }
                            }
                        }
                    }
                    if (!part.renameTo(target)) throw IOException("无法保存文件: $target")
                }
                main.post { done(target, "2") }
            } catch (e: Exception) {
                main.post { failed(e) }
            }
        }.start()
    }

    companion object {
        private val instance by lazy { DownloadUtil() }

        @JvmStatic
        fun get(): DownloadUtil = instance
    }
}
