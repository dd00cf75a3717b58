// Stand-in for Umeng U-Share's platform list (com.umeng.socialize, not served): the platforms the
// code names.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN
}
