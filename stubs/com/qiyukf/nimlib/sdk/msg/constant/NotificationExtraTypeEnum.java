// Stand-in for what a notification of Qiyu's messaging core carries (com.qiyukf.nimlib, not served).
package com.qiyukf.nimlib.sdk.msg.constant;

public enum NotificationExtraTypeEnum {
    MESSAGE
}
