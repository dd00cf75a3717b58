// Stand-in for RichAuth's login-button listener of the authorization page (com.rich.oauth, vendor AAR,
// not served).
package com.rich.oauth.callback;

import android.content.Context;

import org.json.JSONObject;

public interface AuthLoginClickListener {
    void onLoginClickStart(Context context, JSONObject jsonObj);

    void onLoginClickComplete(Context context, JSONObject jsonObj);
}
