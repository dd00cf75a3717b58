// Stand-in for the MeiHu beauty filter SDK (com.meihu.beautylibrary, vendor AAR, not served). A beauty
// filter is a renderer and is not rebuilt: init is taken and video passes through unfiltered.
package com.meihu.beautylibrary;

import android.content.Context;

public class MHSDK {
    public static void init(Context context, String appKey, String secret) {
    }
}
