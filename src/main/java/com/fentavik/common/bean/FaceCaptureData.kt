package com.fentavik.common.bean

/** What the face-liveness SDK returns for one capture: all three values are required. */
class FaceCaptureData private constructor(val sKey: String, val xDeviceId: String, val data: String) {
    companion object {
        @JvmStatic
        fun fromSdk(sKey: String?, xDeviceId: String?, data: String?): FaceCaptureData {
            require(!sKey.isNullOrBlank() && !xDeviceId.isNullOrBlank() && !data.isNullOrBlank()) { "人脸采集数据异常，请重试" }
            return FaceCaptureData(sKey, xDeviceId, data)
        }
    }
}
