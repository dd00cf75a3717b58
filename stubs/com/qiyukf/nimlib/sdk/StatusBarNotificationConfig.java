// Stand-in for the notification settings of Qiyu's messaging core (com.qiyukf.nimlib, not served);
// the stand-in posts no notifications.
package com.qiyukf.nimlib.sdk;

import com.qiyukf.nimlib.sdk.msg.constant.NotificationExtraTypeEnum;

public class StatusBarNotificationConfig {
    public int notificationSmallIconId;
    public Class<?> notificationEntrance;
    public NotificationExtraTypeEnum notificationExtraType;
    public boolean titleOnlyShowAppName;
    public boolean showBadge;
    public StatusBarNotificationFilter notificationFilter;
}
