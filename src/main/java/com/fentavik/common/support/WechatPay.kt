package com.fentavik.common.support

/** The page that started a WeChat payment, so only that page handles its result. */
enum class WechatPay {
    CallActivity,
    HotPushFragment,
    PersonalDetailsActivity,
    TRTCAudioCallActivity,
    TRTCVideoCallActivity,
}
