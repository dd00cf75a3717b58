/*
 * Receives results from the OPPO (HeytapPushManager) registration that VendorPushRegistrar starts.
 * Only onRegister acts: on success it caches the register ID in ThirdPushTokenMgr and hands it to
 * offline push. Every other callback only logs its codes.
 */
package com.telvario.shuxinqingsu.service

import com.heytap.msp.push.callback.ICallBackResultService
import com.fentavik.common.im.VendorPushConfiguration
import com.fentavik.common.utils.DemoLog

class OPPOPushImpl : ICallBackResultService {

    override fun onRegister(responseCode: Int, registerID: String) {
        // Without an OPPO businessId the result is ignored before anything is logged.
        if (VendorPushConfiguration.businessId(VendorPushConfiguration.Vendor.OPPO) == null) return

        DemoLog.i(TAG, "onRegister responseCode: $responseCode")

        // responseCode 0 is treated as success. For example, code 0 with a blank ID stores
        // nothing, so any earlier cached token is kept.
        if (responseCode == 0 && !registerID.isNullOrBlank()) {
            //注册成功 保存tokenId
            ThirdPushTokenMgr.getInstance().thirdPushToken = registerID
            ThirdPushTokenMgr.getInstance().setPushTokenToTIM()
        }
    }

    override fun onUnRegister(responseCode: Int) {
        DemoLog.i(TAG, "onUnRegister responseCode: $responseCode")

    }

    override fun onSetPushTime(responseCode: Int, s: String) {
        DemoLog.i(TAG, "onSetPushTime responseCode: $responseCode s: $s")

    }

    override fun onGetPushStatus(responseCode: Int, status: Int) {
        DemoLog.i(TAG, "onGetPushStatus responseCode: $responseCode status: $status")
    }

    override fun onGetNotificationStatus(responseCode: Int, status: Int) {
        DemoLog.i(
            TAG,
            "onGetNotificationStatus responseCode: $responseCode status: $status"
        )
    }

    override fun onError(code: Int, string: String?) {
        DemoLog.i(TAG, "onError code: $code string: $string")
    }

    companion object {

        private val TAG: String = OPPOPushImpl::class.java.simpleName
    }
}
