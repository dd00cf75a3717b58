// Stand-in for the TRTC demo beauty module's ResourceUtils (com.tencent.liteav.demo.beauty.utils):
// resolves "@name" to the app's drawable of that name.
package com.tencent.liteav.demo.beauty.utils;

import android.content.Context;

import com.tencent.qcloud.tim.uikit.TUIKit;

public class ResourceUtils {
    /** 0 when there is no such drawable. */
    public static int getDrawableId(String name) {
        Context context = TUIKit.getAppContext();
        String plain = name.startsWith("@") ? name.substring(1) : name;
        return context.getResources().getIdentifier(plain, "drawable", context.getPackageName());
    }
}
