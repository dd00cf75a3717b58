/*
 * Build-time constants for vendor push SDKs, grouped by the XM, HW, OPPO, VIVO and HONOR prefixes.
 * Every prefix has a Long buzid and a CONFIGURED flag, all set to true. All but VIVO also carry a
 * String channel id, and XM, HW and OPPO add their app credentials.
 */
package com.fentavik.common.support

/**
 * 厂商推送相关的 App ID、密钥、buzid / channelId 等常量。
 */
object PrivateConstants {

    /**
     * This is the only Int id here and it carries no vendor prefix.
     */
    const val VENDOR_PUSH_SDK_APP_ID: Int = 0

    /** 小米 appId。 */
    const val XM_PUSH_APPID: String = "YOUR_XM_PUSH_APPID"

    /** 小米 appKey。 */
    const val XM_PUSH_APPKEY: String = "YOUR_XM_PUSH_APPKEY"

    const val XM_PUSH_BUZID = 36752L
    const val XM_PUSH_CHANNEL_ID = "126043"
    const val XM_PUSH_CONFIGURED: Boolean = true

    /** 华为 appId。 */
    const val HW_PUSH_APPID: String = "YOUR_HW_PUSH_APPID"

    const val HW_PUSH_BUZID = 37190L
    const val HW_PUSH_CHANNEL_ID = "10001"
    const val HW_PUSH_CONFIGURED: Boolean = true

    const val OPPO_PUSH_APPKEY: String = "YOUR_OPPO_PUSH_APPKEY"
    const val OPPO_PUSH_APPSECRET: String = "YOUR_OPPO_PUSH_APPSECRET"

    const val OPPO_PUSH_BUZID = 36754L
    const val OPPO_PUSH_CHANNEL_ID = "100001"
    const val OPPO_PUSH_CONFIGURED: Boolean = true

    const val VIVO_PUSH_BUZID = 36753L
    const val VIVO_PUSH_CONFIGURED: Boolean = true

    const val HONOR_PUSH_BUZID = 37191L
    const val HONOR_PUSH_CHANNEL_ID = "10001"
    const val HONOR_PUSH_CONFIGURED: Boolean = true

}
