// Stand-in for Qiyu's user info (com.qiyukf.unicorn, not served): the user id and the JSON list of
// the user's data items.
package com.qiyukf.unicorn.api;

public class YSFUserInfo {
    public String userId;
    public String data;
}
