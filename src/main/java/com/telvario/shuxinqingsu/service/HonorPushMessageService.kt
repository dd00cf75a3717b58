package com.telvario.shuxinqingsu.service

import com.hihonor.push.sdk.HonorMessageService
import com.fentavik.common.im.VendorOfflinePushManager
import com.fentavik.common.im.VendorPushConfiguration

/**
 * 荣耀推送实现
 */
class HonorPushMessageService: HonorMessageService() {

    /**
     * Does nothing unless a HONOR businessId is set. A null token is passed on as is, because this
     * path has no blank check.
     */
    override fun onNewToken(token: String?) {
        val businessId =
            VendorPushConfiguration.businessId(VendorPushConfiguration.Vendor.HONOR) ?: return

        // Cached like every other vendor's token, so a later register() replays it.
        ThirdPushTokenMgr.getInstance().thirdPushToken = token
        VendorOfflinePushManager.onTokenAvailable(businessId, token)
    }

}
