// Stand-in for RichAuth's login token callback (com.rich.oauth, vendor AAR, not served).
package com.rich.oauth.callback;

public interface TokenCallback {
    void onTokenSuccessResult(String token, String operatorType);

    void onTokenFailureResult(String error);
}
