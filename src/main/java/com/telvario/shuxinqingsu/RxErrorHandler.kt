package com.telvario.shuxinqingsu

import android.util.Log
import io.reactivex.rxjava3.functions.Consumer

/**
 * RxJava's handler for errors that can no longer be delivered (the subscriber is gone): they are
 * logged instead of reaching the thread's uncaught-exception handler.
 */
class RxErrorHandler : Consumer<Throwable> {
    override fun accept(error: Throwable) {
        Log.w("RxErrorHandler", "undeliverable RxJava error", error)
    }
}
