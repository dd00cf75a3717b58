/*
 * Sends the user to the app's settings page when the permission result type is 2, and otherwise
 * does nothing.
 */
package com.telvario.shuxinqingsu

import com.fentavik.common.utils.AppUtil

class InitDataFirstPermissionHandler(private val activity: MainActivity) : (Int) -> Unit {
    override fun invoke(type: Int) {
        if (type == 2) {
            AppUtil.toSettings(activity.mContext)
        }
    }
}
