// Stand-in for the TRTC demo beauty module's BeautyUtils (com.tencent.liteav.demo.beauty.utils).
package com.tencent.liteav.demo.beauty.utils;

import com.tencent.liteav.demo.beauty.model.BeautyInfo;
import com.tencent.qcloud.tim.uikit.TUIKit;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class BeautyUtils {
    public static BeautyInfo createBeautyInfo(String json) {
        return new BeautyInfo(json);
    }

    /** The asset's text, or "" when the app has no such asset. */
    public static String readAssetsFile(String fileName) {
        try (InputStream in = TUIKit.getAppContext().getAssets().open(fileName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return "";
        }
    }
}
