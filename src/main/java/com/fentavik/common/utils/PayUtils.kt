package com.fentavik.common.utils

import android.app.Activity
import android.content.Context
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.WXAPIFactory

/** The app's id on the WeChat open platform. */
const val WECHAT_APP_ID = "YOUR_WECHAT_APP_ID"

/** Hands a prepared WeChat Pay order to the WeChat app; its answer comes back on "paySuccess". */
fun wxPay(context: Context, partnerid: String, prepayid: String, noncestr: String, timestamp: String, sign: String) {
    val api = WXAPIFactory.createWXAPI(context, WECHAT_APP_ID, true)
    if (!api.isWXAppInstalled) {
        ToastUtil.show("请先安装微信")
        return
    }
    api.registerApp(WECHAT_APP_ID)
    api.sendReq(PayReq().apply {
        appId = WECHAT_APP_ID
        partnerId = partnerid
        prepayId = prepayid
        nonceStr = noncestr
        timeStamp = timestamp
        packageValue = "Sign=WXPay"
        this.sign = sign
    })
}

/**
 * Pays an Alipay order string. The Alipay SDK can't be had here, so the order is never paid: the
 * user is told and no "paySuccess" follows.
 */
fun alipayPay(activity: Activity, body: String) {
    if (activity.isFinishing || body.isBlank()) return
    ToastUtil.show("支付宝支付暂不可用")
}
