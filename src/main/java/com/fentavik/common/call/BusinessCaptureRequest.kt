package com.fentavik.common.call

import com.tbruyelle.rxpermissions3.RxPermissions
import io.reactivex.rxjava3.core.Observable

/** [requestBusinessCapture] called on the permissions object. */
fun RxPermissions.requestBusinessCapture(vararg permissions: String): Observable<Boolean> =
    requestBusinessCapture(this, *permissions)
