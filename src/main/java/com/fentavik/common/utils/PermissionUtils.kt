package com.fentavik.common.utils

import android.app.Activity
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import com.fentavik.common.widget.dialog.PermissInfoAlertDialog

object PermissionUtils {
    /**
     * Shows why [permissions] are needed while some of them are not granted yet, for the caller to
     * dismiss once the system request has answered; null when all are granted.
     */
    @JvmStatic
    fun checkPermissionWithDialog(activity: Activity, permissions: Array<String>, text: String): PermissInfoAlertDialog? {
        if (activity.isFinishing) return null
        val missing = permissions.any { ContextCompat.checkSelfPermission(activity, it) != PackageManager.PERMISSION_GRANTED }
        if (!missing) return null
        return PermissInfoAlertDialog(activity, text).also { it.show() }
    }
}
