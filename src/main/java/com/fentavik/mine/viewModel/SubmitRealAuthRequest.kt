/*
 * Submits real-name authentication for the signed-in user, combining typed identity details with
 * face-capture data, and returns the server's FaceAuthResult wrapped in a BaseResp.
 */
package com.fentavik.mine.viewModel

import com.fentavik.common.bean.FaceCaptureData
import com.fentavik.common.network.BaseResp
import com.fentavik.common.params.RequestParams
import com.fentavik.common.support.loginInfo
import com.fentavik.mine.bean.FaceAuthResult
import com.fentavik.mine.params.SubmitRealAuthParams

suspend fun MineViewModel.submitRealAuthRequest(realName: String,idCard: String,alipay: String,capture: FaceCaptureData): BaseResp<FaceAuthResult> {
    // Only the sKey, xDeviceId and data fields of the capture are forwarded, and they follow the
    // user id and identity fields.
    val params = RequestParams(
        SubmitRealAuthParams(
            loginInfo.userId,
            realName,
            idCard,
            alipay,
            capture.sKey,
            capture.xDeviceId,
            capture.data
        )
    )
    return service.requestSubmitRealAuth(params)
}
