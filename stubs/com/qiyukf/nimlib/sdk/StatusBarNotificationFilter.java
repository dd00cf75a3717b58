// Stand-in for the notification filter of Qiyu's messaging core (com.qiyukf.nimlib, not served).
package com.qiyukf.nimlib.sdk;

public interface StatusBarNotificationFilter {
    FilterPolicy apply(Object message);

    enum FilterPolicy {
        DEFAULT, DENY
    }
}
