package com.fentavik.common.call

import com.fentavik.common.utils.ToastUtil
import com.tbruyelle.rxpermissions3.RxPermissions
import io.reactivex.rxjava3.core.Observable

/**
 * Asks for camera or microphone permissions for a page's own use. While a call is going on the
 * call keeps the devices: the request answers false at once.
 */
fun requestBusinessCapture(rx: RxPermissions, vararg permissions: String): Observable<Boolean> {
    if (CallMediaGate.isBusy()) {
        ToastUtil.show("通话中，暂时无法使用相机或麦克风")
        return Observable.just(false)
    }
    return rx.request(*permissions)
}
