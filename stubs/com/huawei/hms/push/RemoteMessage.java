// Stand-in for Huawei HMS Push's downstream message (com.huawei.hms.push, not served); the code only
// passes it on.
package com.huawei.hms.push;

public class RemoteMessage {
}
