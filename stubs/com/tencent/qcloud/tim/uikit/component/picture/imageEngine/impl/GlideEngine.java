// Stand-in for TUIKit's GlideEngine (com.tencent.qcloud.tim.uikit.component.picture.imageEngine.impl).
package com.tencent.qcloud.tim.uikit.component.picture.imageEngine.impl;

import android.widget.ImageView;

import com.bumptech.glide.Glide;

public class GlideEngine {
    public static void clear(ImageView imageView) {
        Glide.with(imageView.getContext()).clear(imageView);
    }
}
