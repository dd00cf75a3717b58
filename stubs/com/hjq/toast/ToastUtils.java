// Stand-in for the hjq Toaster library (com.hjq.toast, JitPack only, not served). The app only
// initialises it (its own ToastUtil shows toasts with android.widget.Toast), so init is all there is.
package com.hjq.toast;

import android.app.Application;

public class ToastUtils {
    public static void init(Application app) {
    }
}
