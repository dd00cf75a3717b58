/*
 * Holds one process-wide push token in a lazily created singleton that the vendor callbacks write
 * to. It forwards that token to VendorOfflinePushManager under the current device's businessId.
 */
package com.telvario.shuxinqingsu.service

import com.fentavik.common.im.VendorOfflinePushManager
import com.fentavik.common.im.VendorPushConfiguration

/**
 * 第三方推送服务 token 管理器
 * 负责缓存第三方推送 token，并交给当前厂商的离线推送
 */
class ThirdPushTokenMgr {

    @Volatile
    var thirdPushToken: String? = null

    /**
     * 若当前设备配置了厂商 businessId，则把缓存的 token 交给离线推送
     */
    fun setPushTokenToTIM() {
        val businessId = VendorPushConfiguration.currentBusinessId() ?: return
        VendorOfflinePushManager.onTokenAvailable(businessId, thirdPushToken)
    }

    /**
     * Holder
     */
    private object ThirdPushTokenHolder {
        val instance = ThirdPushTokenMgr()
    }

    companion object {
        @JvmStatic
        fun getInstance(): ThirdPushTokenMgr = ThirdPushTokenHolder.instance
    }
}
