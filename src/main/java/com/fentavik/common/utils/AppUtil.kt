/*
 * Opens the app's system settings page and checks a fixed set of paths for a su binary.
 */
package com.fentavik.common.utils

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import java.io.File

object AppUtil {
    /** Opens this app's page in the system settings. */
    fun toSettings(context: Context) {
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.packageName, null))
        // A context that isn't an activity has no task to start into, so it needs the new-task
        // flag.
        if (context !is android.app.Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        runCatching { context.startActivity(intent) }
    }

    fun isPhoneRoot(): Boolean =
        listOf("/system/bin/su", "/system/xbin/su", "/sbin/su", "/su/bin/su").any { File(it).exists() }
}
