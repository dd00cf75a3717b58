package com.telvario.shuxinqingsu

import android.app.Activity
import android.content.Intent
import com.alibaba.android.arouter.launcher.ARouter
import com.fentavik.common.call.CallBusinessResumeBridge

/**
 * Brings the main tabs back from a call flow, reusing the MainActivity that is already open.
 */
object CallHomeHandler : CallBusinessResumeBridge.HomeHandler {
    override fun openHome(activity: Activity) {
        ARouter.getInstance().build("/app/MainActivity")
            .withFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
            .navigation(activity)
    }
}
