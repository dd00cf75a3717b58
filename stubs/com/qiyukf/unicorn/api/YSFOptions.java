// Stand-in for Qiyu's SDK options (com.qiyukf.unicorn, not served); see Unicorn.
package com.qiyukf.unicorn.api;

import com.qiyukf.nimlib.sdk.StatusBarNotificationConfig;

public class YSFOptions {
    public boolean logSwitch;
    public boolean autoTrackUser;
    public boolean disableAwake;
    public boolean isUseSAF;
    public boolean isPullMessageFromServer;
    public StatusBarNotificationConfig statusBarNotificationConfig;
}
