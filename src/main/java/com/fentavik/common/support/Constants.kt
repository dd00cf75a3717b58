/*
 * Global accessors for the logged-in user, their profile and their location, each read from
 * SpUtils JSON when no in-memory value is set; missing data yields empty beans. cachedMyInfo reads
 * loginInfo.userId, so a stored profile only counts when it matches the stored login.
 */
package com.fentavik.common.support

import com.google.gson.Gson
import com.fentavik.common.bean.LocationInfo
import com.fentavik.common.bean.LoginInfoBean
import com.fentavik.common.bean.MyInfoBean
import com.fentavik.common.utils.SpUtils

var logInfo: LoginInfoBean? = null
val cachedMyInfo: MyInfoBean?
    get() = CurrentUserProfileCache.read(
        json = SpUtils.getString("myInfo", ""),
        userId = loginInfo.userId
    )
val myInfo: MyInfoBean
    get() = cachedMyInfo ?: MyInfoBean()
val loginInfo: LoginInfoBean
    get() = logInfo?.also { logInfo = it } ?: run {
        val data = SpUtils.getString("loginInfo", "")
        if (data?.isNotEmpty() == true) {
            Gson().fromJson(data, LoginInfoBean::class.java).also {
                logInfo = it
            }
        } else {
            // This bean is not stored in logInfo, so every access reads storage again until login
            // data is saved.
            LoginInfoBean()
        }
    }
var locaInfo: LocationInfo? = null
val locationInfo: LocationInfo
    get() = locaInfo ?: run {
        val data = SpUtils.getString("locationInfo", "")
        if (data?.isNotEmpty() == true) {
            Gson().fromJson(data, LocationInfo::class.java)
        } else {
            LocationInfo()
        }
    }
