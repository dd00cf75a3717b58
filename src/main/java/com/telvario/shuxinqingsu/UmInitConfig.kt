package com.telvario.shuxinqingsu

import android.content.Context
import com.umeng.commonsdk.UMConfigure

/**
 * Umeng's full initialisation, which MainApp runs after the privacy consent once Umeng has been
 * pre-initialised with the same key and channel.
 */
class UmInitConfig {
    fun init(context: Context) {
        UMConfigure.init(context, "YOUR_UMENG_APP_KEY", "Umeng", UMConfigure.DEVICE_TYPE_PHONE, "")
    }
}
