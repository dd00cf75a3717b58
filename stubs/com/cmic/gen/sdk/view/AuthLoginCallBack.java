// Stand-in for the carrier login SDK's callback of the unchecked-terms dialog (com.cmic.gen, vendor
// AAR, not served): true continues the login as if the terms had been checked.
package com.cmic.gen.sdk.view;

public interface AuthLoginCallBack {
    void onAuthLoginCallBack(boolean agreed);
}
