package com.fentavik.common.utils

import android.app.Application
import android.content.Context
import com.github.gzuliyujiang.oaid.DeviceIdentifier

object OaidUtils {
    /** Prepares the device's advertising id (OAID) lookup, once consent was given. */
    @JvmStatic
    fun getOaid(context: Context) {
        (context.applicationContext as? Application)?.let { DeviceIdentifier.register(it) }
        SpUtils.put("firstGetOAIDInfoApp", "false")
    }
}
