// Stand-in for the listener that RichAuth calls, in place of its own dialog, when login is pressed
// with the terms unchecked (com.rich.oauth, vendor AAR, not served).
package com.rich.oauth.callback;

import android.content.Context;

import com.cmic.gen.sdk.view.AuthLoginCallBack;

public interface UncheckDialogAuthLoginListener {
    void onUncheckDialog(Context context, AuthLoginCallBack authLoginCallBack);
}
