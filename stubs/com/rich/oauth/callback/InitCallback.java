// Stand-in for RichAuth's init callback (com.rich.oauth, vendor AAR, not served).
package com.rich.oauth.callback;

public interface InitCallback {
    void onInitSuccess();

    void onInitFailure(String error);
}
