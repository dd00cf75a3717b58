/*
 * Runs a face comparison of the image at urlB against a face capture through the view model's
 * service.
 */
package com.fentavik.mine.viewModel

import com.fentavik.common.bean.FaceCaptureData
import com.fentavik.common.network.BaseResp
import com.fentavik.common.params.RequestParams
import com.fentavik.common.support.loginInfo
import com.fentavik.mine.bean.CompareFaceBean
import com.fentavik.mine.params.CompareFaceParams

internal class CompareFaceRequest(private val model: MineViewModel, private val urlB: String, private val capture: FaceCaptureData) {
    suspend fun request(): BaseResp<CompareFaceBean> {
        // The capture's key, device id and data are passed on unchanged next to the current user
        // id.
        val params = CompareFaceParams(loginInfo.userId, urlB, capture.sKey, capture.xDeviceId, capture.data)
        val result = model.service.requestCompareFace(RequestParams(params))
        // On failure, replace the server message and show it when no result came back
        if (result.code == -1) {
            result.msg = "人脸对比失败，请重新提交"
            if (result.result == null) {
                model.showToast(result.msg)
            }
        }
        return result
    }
}
