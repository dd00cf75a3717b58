// Stand-in for RichAuth's back-press listener of the authorization page (com.rich.oauth, vendor AAR,
// not served).
package com.rich.oauth.callback;

public interface PressBackListener {
    void onPressBackListener();
}
