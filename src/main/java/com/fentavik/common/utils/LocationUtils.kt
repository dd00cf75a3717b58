/*
 * Keeps one shared location client and its options in top-level variables. initAMapLocation
 * creates and configures them, startLocation and stopLocation drive the client, and
 * destroyLocation releases both. Before init runs, or after destroy, start and stop do nothing.
 */
package com.fentavik.common.utils

import android.content.Context
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.fentavik.common.ModuleApplication

var locationClient: AMapLocationClient? = null

var locationOption: AMapLocationClientOption? = null

/**
 * Builds a fresh option on each read: a single high-accuracy fix with address lookup, Wi-Fi
 * scanning and cache, and a 30000 ms HTTP timeout.
 */
val defaultOption: AMapLocationClientOption
    get() {
        val mOption = AMapLocationClientOption()
        mOption.locationMode = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy
        mOption.isGpsFirst = false
        mOption.httpTimeOut = 30000
        mOption.interval = 2000
        mOption.isNeedAddress = true
        mOption.isOnceLocation = true
        mOption.isOnceLocationLatest = false
        // This is a static setting, so it applies to every client, not only this option.
        AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP)
        mOption.isSensorEnable = false
        mOption.isWifiScan = true
        mOption.isLocationCacheEnable = true
        mOption.geoLanguage = AMapLocationClientOption.GeoLanguage.DEFAULT
        return mOption
    }

@Throws(Exception::class)
fun initAMapLocation(context: Context) {
    // Privacy consent is recorded before the client is built, and the client is given
    // ModuleApplication.instance rather than the passed context.
    AMapLocationClient.updatePrivacyAgree(context, true)
    AMapLocationClient.updatePrivacyShow(context, true, true)
    locationClient = AMapLocationClient(ModuleApplication.instance)
    locationOption = defaultOption
    //设置定位参数
    locationClient?.setLocationOption(locationOption)
}

fun startLocation() {
    locationClient?.startLocation()
}

fun stopLocation() {
    locationClient?.stopLocation()
}

fun destroyLocation() {
    locationClient?.run {
        onDestroy()
        locationClient = null
        locationOption = null
    }
}
