/*
 * Opens the app's system settings page, only when the callback receives the value 2.
 */
package com.fentavik.message.ui

import com.fentavik.common.utils.AppUtil

class AppSettingsPermissionHandler(private val activity: ChatActivity) : ((Int) -> Unit) {
    override fun invoke(i: Int) {
        if (i == 2) {
            AppUtil.toSettings(activity.mContext)
        }
    }
}
