// Stand-in for the request callback of Qiyu's messaging core (com.qiyukf.nimlib, not served).
package com.qiyukf.nimlib.sdk;

public interface RequestCallback<T> {
    void onSuccess(T param);

    void onFailed(int code);

    void onException(Throwable exception);
}
