/*
 * Receives Huawei push callbacks and hands each one to the igexin HmsPushMessageService held in a
 * field, logging along the way. A new token is also cached in the ThirdPushTokenMgr singleton and
 * passed on through setPushTokenToTIM, but only when a Huawei businessId is configured. The
 * companion's updateBadge sets the Huawei launcher's icon badge and is driven by the unread-count
 * listener that VendorPushRegistrar installs.
 */
package com.telvario.shuxinqingsu.service

import android.content.Context
import android.net.Uri
import android.os.Bundle

import com.huawei.hms.push.HmsMessageService
import com.huawei.hms.push.RemoteMessage
import com.igexin.sdk.HmsPushMessageService
import com.fentavik.common.im.VendorPushConfiguration
import com.fentavik.common.utils.BrandUtil
import com.fentavik.common.utils.logi
import com.fentavik.common.utils.logw

class HUAWEIHmsMessageService : HmsMessageService() {

    /**
     * One delegate per service instance; each callback below is forwarded to it, and onNewToken
     * does so only after its early return.
     */
    private val hmsPushMessageService: HmsPushMessageService = HmsPushMessageService()
    // 收到消息时回调，交给个推的 HmsPushMessageService 继续处理
    override fun onMessageReceived(message: RemoteMessage) {
        logi(TAG, "onMessageReceived message=$message")
        hmsPushMessageService.onMessageReceived(message)
    }

    override fun onMessageSent(msgId: String) {
        // 此处为上行消息成功发送到华为消息队列后的回调
        logi(TAG, "onMessageSent msgId=$msgId")
        hmsPushMessageService.onMessageSent(msgId)
    }

    override fun onSendError(msgId: String, exception: Exception) {
        // 发送消息时发现错误回调此方法
        logi(TAG, "onSendError msgId=$msgId")
        hmsPushMessageService.onSendError(msgId,exception)
    }
    override fun onMessageDelivered(msgId: String,exception: Exception) {
        logi(TAG, "onMessageDelivered msgId=$msgId")
        hmsPushMessageService.onMessageDelivered(msgId,exception)
    }
    override fun onNewToken(token: String) {
        // 当注册成功或 token 发生变化时回调 token，仅在配置了华为 businessId 时处理
        if (VendorPushConfiguration.businessId(VendorPushConfiguration.Vendor.HUAWEI) == null || token.isNullOrBlank()) return

        logi(TAG, "Huawei registration updated")
        // The cache is written first because setPushTokenToTIM reads thirdPushToken rather than
        // taking the token as an argument.
        ThirdPushTokenMgr.getInstance().thirdPushToken = token
        ThirdPushTokenMgr.getInstance().setPushTokenToTIM()
        // Reached only past the early return, so the delegate never receives a blank token or one
        // that arrives while no Huawei businessId is configured.
        hmsPushMessageService.onNewToken(token)

    }

    override fun onTokenError(exception: Exception) {
        logi(TAG, "onTokenError exception=$exception")
        hmsPushMessageService.onTokenError(exception)
    }

    companion object {

        private val TAG: String = HUAWEIHmsMessageService::class.java.simpleName

        /**
         * Called with the IM total unread count, and returns at once on devices that are not
         * Huawei-branded. The Bundle names this package and its SplashActivity as the icon whose
         * badge number is set.
         */
        fun updateBadge(context: Context, number: Int) {
            //华为桌面角标
            if (!BrandUtil.isBrandHuawei()) return
            logi(TAG, "huawei badge = $number")
            try {
                val value = number
                val bundle = Bundle()
                bundle.putString(
                    "package",
                    "com.telvario.shuxinqingsu"
                ) // 包名
                bundle.putString(
                    "class",
                    "com.telvario.shuxinqingsu.SplashActivity"
                ) // 入口类
                bundle.putInt("badgenumber", value)
                // Calls the launcher content provider with method change_badge. Any exception from
                // the call is logged and dropped, so a failed badge update never reaches the
                // caller.
                context.contentResolver
                    .call(
                        Uri.parse("content://com.huawei.android.launcher.settings/badge/"),
                        "change_badge",
                        null,
                        bundle
                    )
            } catch (e: Exception) {
                logw(TAG, "huawei badge exception: ${e.localizedMessage}")
            }
        }
    }
}
