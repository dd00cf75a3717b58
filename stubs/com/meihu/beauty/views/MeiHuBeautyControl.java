// Stand-in for MeiHu's beauty control panel view (com.meihu.beauty.views, vendor AAR, not served): an
// empty panel, since the stand-in filter has no settings.
package com.meihu.beauty.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MeiHuBeautyControl extends FrameLayout {
    public MeiHuBeautyControl(Context context) {
        super(context);
    }

    public MeiHuBeautyControl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
