// Stand-in for Honor Push's result callback (com.hihonor.push.sdk, not served).
package com.hihonor.push.sdk;

public interface HonorPushCallback<T> {
    void onSuccess(T result);

    void onFailure(int code, String message);
}
