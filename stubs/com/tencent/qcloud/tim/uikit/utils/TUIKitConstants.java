// Stand-in for TUIKit's TUIKitConstants (com.tencent.qcloud.tim.uikit.utils): the version written
// into the app's custom messages (4, as FreePrivateMessageFactory writes it).
package com.tencent.qcloud.tim.uikit.utils;

public class TUIKitConstants {
    public static final int version = 4;
}
