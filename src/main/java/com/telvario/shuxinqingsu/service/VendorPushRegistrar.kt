/*
 * Registers the app with the push service of the device's vendor and routes the resulting tokens
 * through ThirdPushTokenMgr. register is the entry point: it checks the stored authorization flag
 * and the device configuration, creates the vendor's notification channel, attaches the Huawei
 * badge listener, replays any cached token, then starts the vendor SDK. Tokens from Huawei, Honor
 * and vivo end in acceptToken, while OPPO and Xiaomi tokens arrive through OPPOPushImpl and
 * XiaomiMsgReceiver.
 */
package com.telvario.shuxinqingsu.service

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build

import com.heytap.msp.push.HeytapPushManager
import com.hihonor.push.sdk.HonorPushCallback
import com.hihonor.push.sdk.HonorPushClient
import com.huawei.agconnect.config.AGConnectServicesConfig
import com.huawei.hms.aaid.HmsInstanceId
import com.huawei.hms.common.ApiException
import com.huawei.hms.push.HmsMessaging
import com.fentavik.common.im.VendorPushConfiguration
import com.fentavik.common.utils.DemoLog
import com.fentavik.common.utils.SpUtils
import com.tencent.imsdk.v2.V2TIMConversationListener
import com.tencent.imsdk.v2.V2TIMManager
import com.vivo.push.PushClient
import com.xiaomi.mipush.sdk.MiPushClient

/**
 * Starts the vendor push client for the current device's manufacturer.
 * Registration only happens once the user has authorized (USER_AUTHORIZE).
 */
object VendorPushRegistrar {

    private const val TAG = "VendorPushRegister"
    /**
     * Set by showUnreadBadge; a non-null value is what stops a second listener being added.
     */
    private var badgeListener: V2TIMConversationListener? = null

    fun register(context: Context) {
        // Does nothing until USER_AUTHORIZE is stored as true and the configuration covers this
        // device. Calling it again re-runs every step below except attaching the badge listener.
        if (SpUtils.getBoolean(
                "USER_AUTHORIZE"
            ) && VendorPushConfiguration.isConfiguredForThisDevice()
        ) {
            val applicationContext = context.applicationContext
            val vendor = VendorPushConfiguration.currentVendor() ?: return
            createChannel(applicationContext, vendor)
            if (vendor == VendorPushConfiguration.Vendor.HUAWEI) showUnreadBadge(applicationContext)
            // Replays whatever token is already cached, possibly null, before the SDK produces a
            // fresh one. createChannel and this call sit outside the try, so their exceptions
            // reach the caller.
            ThirdPushTokenMgr.getInstance().setPushTokenToTIM()
            try {
                // The catch sees only exceptions thrown synchronously here; failures reported
                // later through callbacks or the Huawei thread are logged where they arrive.
                when (vendor) {
                    VendorPushConfiguration.Vendor.XIAOMI ->
                        MiPushClient.registerPush(
                            applicationContext,
                            "YOUR_XIAOMI_APP_ID",
                            "YOUR_XIAOMI_APP_KEY",
                        )
                    VendorPushConfiguration.Vendor.HUAWEI -> registerHuawei(applicationContext)
                    VendorPushConfiguration.Vendor.HONOR -> registerHonor(applicationContext)
                    VendorPushConfiguration.Vendor.VIVO -> {
                        val client = PushClient.getInstance(applicationContext)
                        client.initialize()
                        // Callback code 0 means success, and the registration ID is then read from
                        // the client rather than from the callback.
                        client.turnOnPush { code ->
                            if (code == 0) acceptToken(client.regId) else {
                                DemoLog.e(TAG, "VIVO registration failed code=$code")
                            }
                        }
                    }
                    VendorPushConfiguration.Vendor.OPPO -> {
                        // isSupportPush is checked after init, so an unsupported device is
                        // initialised but never registered, and nothing is logged.
                        HeytapPushManager.init(applicationContext, false)
                        if (HeytapPushManager.isSupportPush(applicationContext)) {
                            HeytapPushManager.register(
                                applicationContext, "YOUR_OPPO_APP_KEY",
                                "YOUR_OPPO_APP_SECRET",
                                OPPOPushImpl(),
                            )
                        }
                    }
                }
            } catch (error: Exception) {
                DemoLog.e(
                    "VendorPushRegister",
                    "$vendor registration failed ${error.javaClass.simpleName}"
                )
            }
        }
    }

    private fun registerHuawei(app: Context) {
        // Registration is refused unless the AGConnect config's client/app_id equals the app ID
        // constant and its client/package_name equals this package.
        val config = AGConnectServicesConfig.fromContext(app)
        val appId = config.getString("client/app_id")
        if (appId != "YOUR_HUAWEI_APP_ID" ||
            config.getString("client/package_name") != app.packageName
        ) {
            DemoLog.e(TAG, "HUAWEI configuration does not match this application")
            return
        }
        HmsMessaging.getInstance(app).turnOnPush()
        // getToken blocks, so it runs on a new thread. Each register call starts another such
        // thread, and acceptToken then runs off the main thread.
        Thread {
            try {
                // 通过 HmsInstanceId.getToken 获取华为推送 token
                acceptToken(HmsInstanceId.getInstance(app).getToken(appId, "HCM"))
            } catch (error: ApiException) {
                DemoLog.e(TAG, "HUAWEI registration failed code=${error.statusCode}")
            } catch (error: Exception) {
                DemoLog.e(TAG, "HUAWEI registration failed ${error.javaClass.simpleName}")
            }
        }.start()
    }

    private fun registerHonor(app: Context) {
        val client = HonorPushClient.getInstance()
        // Unsupported devices log and return before init, so no token is requested.
        if (!client.checkSupportHonorPush(app)) {
            DemoLog.e(TAG, "HONOR push is not supported on this device")
            return
        }
        client.init(app, false)
        client.getPushToken(object : HonorPushCallback<String> {
            override fun onSuccess(token: String?) { acceptToken(token) }
            override fun onFailure(code: Int, message: String?) {
                DemoLog.e(TAG, "HONOR registration failed code=$code")
            }
        })
    }

    /**
     * Common sink for the tokens fetched here. Null or blank tokens are dropped, so a failed fetch
     * never clears a cached token.
     */
    private fun acceptToken(token: String?) {
        if (token.isNullOrBlank()) return
        ThirdPushTokenMgr.getInstance().thirdPushToken = token
        ThirdPushTokenMgr.getInstance().setPushTokenToTIM()
    }

    /** The launcher badge follows the IM unread total, once per process. */
    private fun showUnreadBadge(app: Context) {
        // The listener captures the application context and converts the Long count with toInt
        // before each badge update.
        if (badgeListener != null) return
        badgeListener = object : V2TIMConversationListener() {
            override fun onTotalUnreadMessageCountChanged(totalUnreadCount: Long) =
                HUAWEIHmsMessageService.updateBadge(app, totalUnreadCount.toInt())
        }.also(V2TIMManager.getConversationManager()::addConversationListener)
    }

    private fun createChannel(
        context: Context,
        vendor: VendorPushConfiguration.Vendor,
    ) {
        // Notification channels exist only from API 26 (O). vivo gets no channel and returns here,
        // while Huawei and Honor share one channel ID.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return
        val id = when (vendor) {
            VendorPushConfiguration.Vendor.XIAOMI -> "126043"
            VendorPushConfiguration.Vendor.HUAWEI,
            VendorPushConfiguration.Vendor.HONOR -> "10001"
            VendorPushConfiguration.Vendor.VIVO -> return
            VendorPushConfiguration.Vendor.OPPO -> "100001"
        }
        val manager = context.getSystemService(NotificationManager::class.java)
        // IMPORTANCE_HIGH lets messages on this channel appear as heads-up notifications.
        val channel = NotificationChannel(id, "聊天与官方消息", NotificationManager.IMPORTANCE_HIGH)
        channel.description = "聊天消息和官方消息通知"
        manager.createNotificationChannel(channel)
    }
}
