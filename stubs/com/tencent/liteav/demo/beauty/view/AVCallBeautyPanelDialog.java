// Stand-in for the TRTC demo beauty module's AVCallBeautyPanelDialog
// (com.tencent.liteav.demo.beauty.view). No video is filtered on the JVM host; the dialog holds
// the settings it is given.
package com.tencent.liteav.demo.beauty.view;

import android.app.Dialog;
import android.content.Context;

import com.tencent.liteav.beauty.TXBeautyManager;
import com.tencent.liteav.demo.beauty.model.BeautyInfo;

public class AVCallBeautyPanelDialog extends Dialog {
    private BeautyInfo beautyInfo;
    private TXBeautyManager beautyManager;

    public AVCallBeautyPanelDialog(Context context) {
        super(context);
    }

    public void setBeautyInfo(BeautyInfo info) {
        beautyInfo = info;
    }

    public void setBeautyManager(TXBeautyManager manager) {
        beautyManager = manager;
    }
}
