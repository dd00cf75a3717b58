/*
 * Receives Xiaomi push callbacks and forwards each one to igexin's MiuiPushReceiver, adding two
 * behaviours of its own. A click on a notification that carries an ext extra opens SplashActivity
 * through ARouter with that extra. A successful register command result caches the registration ID
 * in ThirdPushTokenMgr and hands it to offline push.
 */
package com.telvario.shuxinqingsu.service

import android.content.Context
import android.content.Intent
import android.text.TextUtils

import com.alibaba.android.arouter.launcher.ARouter
import com.igexin.sdk.MiuiPushReceiver
import com.fentavik.common.im.VendorPushConfiguration
import com.fentavik.common.utils.DemoLog
import com.xiaomi.mipush.sdk.MiPushCommandMessage
import com.xiaomi.mipush.sdk.MiPushMessage
import com.xiaomi.mipush.sdk.PushMessageReceiver

class XiaomiMsgReceiver : PushMessageReceiver() {

    /**
     * Holds the last registration ID for this receiver instance; the shared copy that other code
     * reads is in ThirdPushTokenMgr.
     */
    private var mRegId: String? = null
    private val miuiPushReceiver = MiuiPushReceiver()

    override fun onReceivePassThroughMessage(
        context: Context,
        miPushMessage: MiPushMessage
    ) {
        DemoLog.d(TAG, "onReceivePassThroughMessage is called. ")
        miuiPushReceiver.onReceivePassThroughMessage(context, miPushMessage)
    }

    override fun onNotificationMessageClicked(
        context: Context,
        miPushMessage: MiPushMessage
    ) {
        // igexin handles the click first, whether or not ext is present.
        miuiPushReceiver.onNotificationMessageClicked(context, miPushMessage)
        DemoLog.d(TAG, "onNotificationMessageClicked miPushMessage $miPushMessage")
        val jsonRtStr = miPushMessage.extra["ext"]
        // TextUtils.isEmpty covers both a missing key, which gives null, and an empty value.
        if (TextUtils.isEmpty(jsonRtStr)) {
            DemoLog.w(TAG, "onNotificationMessageClicked: no extra data found")
            return
        }
        // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from a receiver
        // callback, not from an activity context.
        ARouter.getInstance().build("/app/SplashActivity")
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            .withString("ext", jsonRtStr)
            .navigation()
    }

    override fun onNotificationMessageArrived(
        context: Context,
        miPushMessage: MiPushMessage
    ) {
        DemoLog.d(TAG, "onNotificationMessageArrived is called. ")
        miuiPushReceiver.onNotificationMessageArrived(context, miPushMessage)
    }

    override fun onReceiveRegisterResult(
        context: Context,
        miPushCommandMessage: MiPushCommandMessage
    ) {
        // Without a Xiaomi businessId the result is not forwarded to igexin either.
        if (VendorPushConfiguration.businessId(VendorPushConfiguration.Vendor.XIAOMI) == null) {
            return
        }
        miuiPushReceiver.onReceiveRegisterResult(context, miPushCommandMessage)
        DemoLog.d(TAG, "onReceiveRegisterResult code=" + miPushCommandMessage.resultCode)

        val command = miPushCommandMessage.command
        val args = miPushCommandMessage.commandArguments
        // Takes the first command argument, or null. For example, an empty argument list gives
        // null, and then nothing is stored.
        val cmdArg1 = if (args == null || args.size <= 0) null else args[0]

        if ("register" == command) {
            // resultCode is a Long, hence 0L. A non-zero code or any command other than register
            // leaves the cached token unchanged.
            if (miPushCommandMessage.resultCode == 0L) {
                //注册成功 保存tokenId
                if (!cmdArg1.isNullOrBlank()) {
                    mRegId = cmdArg1
                    ThirdPushTokenMgr.getInstance().thirdPushToken = mRegId
                    ThirdPushTokenMgr.getInstance().setPushTokenToTIM()
                }
            }
        }
    }

    override fun onCommandResult(
        context: Context,
        miPushCommandMessage: MiPushCommandMessage
    ) {
        // The superclass handles the result before igexin sees it.
        super.onCommandResult(context, miPushCommandMessage)
        miuiPushReceiver.onCommandResult(context, miPushCommandMessage)
    }

    companion object {

        private val TAG: String = XiaomiMsgReceiver::class.java.simpleName
    }
}
