// Stand-in for Umeng U-Share's settings (com.umeng.socialize, not served); see UMShareAPI, which
// authorizes nothing, so there is no setting to keep.
package com.umeng.socialize;

public class UMShareConfig {
    public UMShareConfig isNeedAuthOnGetUserInfo(boolean need) {
        return this;
    }
}
