/*
 * Copies each source's stream into a new temp file under one directory and returns the files in
 * source order. Cancellation is checked before each source, between buffer reads and once at the
 * end. Any exception, including cancellation as InterruptedIOException, deletes every file created
 * so far and rethrows.
 */
package com.fentavik.dynamic.ui.publish

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.InterruptedIOException

object DynamicMediaFiles {
    class Source(val extension: String, val open: () -> InputStream)

    @Throws(IOException::class)
    fun copy(
        directory: File,
        sources: List<Source>,
        cancelled: () -> Boolean
    ): List<File> {
        if (!directory.isDirectory && !directory.mkdirs()) {
            throw IOException("Cannot create media cache")
        }
        val result = mutableListOf<File>()
        try {
            sources.forEach { source ->
                if (cancelled()) throw InterruptedIOException()
                // The extension must be 1 to 10 ASCII letters or digits, so the temp file suffix
                // cannot contain dots or separators; otherwise require throws, and the catch still
                // cleans up.
                require(source.extension.matches(Regex("[a-zA-Z0-9]{1,10}")))
                val target = File.createTempFile("selected_", ".${source.extension}", directory)
                // Recorded before opening the source so a failed open or copy still gets this file
                // deleted.
                result += target
                source.open().use { input ->
                    FileOutputStream(target).use { output ->
                        val buffer = ByteArray(DEFAULT_BUFFER_SIZE)
                        while (true) {
                            if (cancelled()) throw InterruptedIOException()
                            val count = input.read(buffer)
                            if (count < 0) break
                            output.write(buffer, 0, count)
                        }
                    }
                }
                if (target.length() == 0L) throw IOException("Empty media")
            }
            if (cancelled()) throw InterruptedIOException()
            return result
        } catch (error: Exception) {
            // Drop partial copies so a failed import leaves nothing behind
            result.forEach(File::delete)
            throw error
        }
    }
}
