// Stand-in for the RichAuth one-tap carrier login SDK (com.rich.oauth, a vendor AAR that no registry
// here serves). A sign-in service is not rebuilt: there is no carrier gateway on this host, so init,
// pre-login and login all report that one-tap login is unavailable, and no token is ever handed out.
package com.rich.oauth.core;

import android.app.Activity;
import android.content.Context;

import com.rich.oauth.callback.InitCallback;
import com.rich.oauth.callback.PreLoginCallback;
import com.rich.oauth.callback.TokenCallback;

public class RichAuth {
    private static final RichAuth INSTANCE = new RichAuth();
    private static final String UNAVAILABLE = "one-tap carrier login is not available on this device";

    public static RichAuth getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String appId, InitCallback callback) {
        callback.onInitFailure(UNAVAILABLE);
    }

    public void setDebugMode(boolean debug) {
    }

    public void setOverTime(int millis) {
    }

    public void preLogin(Activity activity, PreLoginCallback callback) {
        callback.onPreLoginFailure(UNAVAILABLE);
    }

    public void login(Activity activity, UIConfigBuild config, TokenCallback callback) {
        callback.onTokenFailureResult(UNAVAILABLE);
    }

    /** "1" China Mobile, "2" Unicom, "3" Telecom; null here, where no carrier is known. */
    public String getOperatorType(Context context) {
        return null;
    }

    /** No authorization page is ever shown, so there is none to close. */
    public void closeOauthPage() {
    }
}
