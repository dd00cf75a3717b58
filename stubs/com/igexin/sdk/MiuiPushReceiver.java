// Stand-in for Getui's Xiaomi push bridge (com.igexin.sdk, Getui's repository only, not served): the
// app hands every MiPush callback on to it; with no Getui service here it keeps nothing.
package com.igexin.sdk;

import com.xiaomi.mipush.sdk.PushMessageReceiver;

public class MiuiPushReceiver extends PushMessageReceiver {
}
