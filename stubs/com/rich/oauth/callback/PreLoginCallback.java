// Stand-in for RichAuth's pre-login (number pre-fetch) callback (com.rich.oauth, vendor AAR, not served).
package com.rich.oauth.callback;

public interface PreLoginCallback {
    void onPreLoginSuccess();

    void onPreLoginFailure(String error);
}
