/*
 * Opens the app's settings page when the permission dialog reports type 2, and ignores every other
 * type.
 */
package com.telvario.shuxinqingsu

import com.fentavik.common.utils.AppUtil

class BoyAndGirlPermissionResultHandler(private val activity: MainActivity) : (Int) -> Unit {
    override fun invoke(type: Int) {
        if (type == 2) {
            AppUtil.toSettings(activity.mContext)
        }
    }
}
