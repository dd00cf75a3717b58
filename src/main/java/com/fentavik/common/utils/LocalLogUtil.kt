/*
 * Appends timestamped lines to a log file under the app's files directory, creating its folder
 * first and ignoring any failure to write.
 */
package com.fentavik.common.utils

import com.fentavik.common.ModuleApplication
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** Appends a line to logs/app.log in the app's files. */
object LocalLogUtil {
    @JvmStatic
    fun writerlog(message: String) {
        // Nothing is written before the application instance exists.
        val app = ModuleApplication.getInstance() ?: return
        runCatching {
            val file = File(app.filesDir, "logs/app.log").apply { parentFile?.mkdirs() }
            val time = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(Date())
            file.appendText("$time $message\n")
        }
    }
}
