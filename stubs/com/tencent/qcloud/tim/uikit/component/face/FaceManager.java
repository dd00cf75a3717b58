// Stand-in for TUIKit's FaceManager (com.tencent.qcloud.tim.uikit.component.face): custom faces
// are read from the app's assets, "face/<group>/<name>.png".
package com.tencent.qcloud.tim.uikit.component.face;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.tencent.qcloud.tim.uikit.TUIKit;

import java.io.IOException;
import java.io.InputStream;

public class FaceManager {
    /** Null when the app has no such face. */
    public static Bitmap getCustomBitmap(int groupIndex, String name) {
        try (InputStream in = TUIKit.getAppContext().getAssets().open("face/" + groupIndex + "/" + name + ".png")) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            return null;
        }
    }
}
