package com.fentavik.common.utils

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.net.Uri
import com.fentavik.common.bean.VersionBean
import java.lang.ref.WeakReference

/** True while the update dialog is showing: requests that would lead elsewhere wait for it. */
@get:JvmName("updateVersionShowing")
var isUpdateVersionShow: Boolean = false
    private set

/** The forced update that the user has not installed yet; every page shows it again on resume. */
private var pendingForceUpdate: VersionBean? = null

/** The page that owns the update dialog while it is showing. */
private var updateDialogOwner: WeakReference<Activity>? = null

fun isUpdateVersionShow(): Boolean = isUpdateVersionShow

/** True while a forced update blocks the app (for example outgoing calls). */
fun isForceUpdatePriorityActive(): Boolean = pendingForceUpdate != null

/**
 * Offers [version] when it is newer than the installed app. A forced update can't be dismissed
 * and stays pending until the app is updated.
 */
fun getVersion(activity: Activity, version: VersionBean) {
    val installed = runCatching {
        @Suppress("DEPRECATION")
        activity.packageManager.getPackageInfo(activity.packageName, 0).versionCode
    }.getOrDefault(0)
    if (version.versionCode <= installed) return
    if (version.isForce == 1) pendingForceUpdate = version
    showUpdateDialog(activity, version)
}

/** Shows the pending forced update over a page that comes to the front. */
fun resumePendingForceUpdate(activity: Activity) {
    val version = pendingForceUpdate ?: return
    showUpdateDialog(activity, version)
}

private fun showUpdateDialog(activity: Activity, version: VersionBean) {
    val owner = updateDialogOwner?.get()
    if (owner == null || owner.isDestroyed) isUpdateVersionShow = false
    if (activity.isFinishing || isUpdateVersionShow) return
    val force = version.isForce == 1
    val builder = AlertDialog.Builder(activity)
        .setTitle("发现新版本 ${version.versionName}")
        .setMessage(version.content)
        .setCancelable(!force)
        .setPositiveButton("立即更新") { _, _ ->
            runCatching { activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(version.downloadUrl))) }
        }
    if (!force) builder.setNegativeButton("以后再说", null)
    isUpdateVersionShow = true
    updateDialogOwner = WeakReference(activity)
    builder.setOnDismissListener { isUpdateVersionShow = false }.show()
}
