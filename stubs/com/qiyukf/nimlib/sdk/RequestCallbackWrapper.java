// Stand-in for the one-method request callback of Qiyu's messaging core (com.qiyukf.nimlib, not
// served): code 200 is success.
package com.qiyukf.nimlib.sdk;

public abstract class RequestCallbackWrapper<T> {
    public abstract void onResult(int code, T result, Throwable exception);
}
