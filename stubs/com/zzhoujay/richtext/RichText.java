// Stand-in for the zzhoujay RichText library (com.zzhoujay.richtext, jcenter only, not served): the
// app sets its image cache folder and debug switch.
package com.zzhoujay.richtext;

import android.content.Context;

import java.io.File;

public class RichText {
    public static boolean debugMode;
    private static File cacheDir;

    public static void initCacheDir(Context context) {
        cacheDir = new File(context.getCacheDir(), "richText");
        cacheDir.mkdirs();
    }
}
