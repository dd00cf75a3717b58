/*
 * For permission result type 2, sets openSettings on the activity first and then opens the app's
 * settings page; other types are ignored.
 */
package com.telvario.shuxinqingsu

import com.fentavik.common.utils.AppUtil

class QCloudPermissionHandler(private val activity: MainActivity) : (Int) -> Unit {
    override fun invoke(type: Int) {
        if (type == 2) {
            activity.openSettings = true
            AppUtil.toSettings(activity.mContext)
        }
    }
}
