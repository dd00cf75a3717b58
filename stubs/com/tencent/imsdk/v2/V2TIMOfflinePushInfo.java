// Stand-in for the Tencent IM SDK's V2TIMOfflinePushInfo (com.tencent.imsdk.v2): kept with the
// message it was sent with.
package com.tencent.imsdk.v2;

public class V2TIMOfflinePushInfo {
    private String title;
    private String desc;
    private boolean disablePush;
    private String oppoChannelID;
    private String xiaoMiChannelID;
    private String huaWeiCategory;

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getDesc() {
        return desc;
    }

    public void disablePush(boolean disable) {
        this.disablePush = disable;
    }

    public boolean isDisablePush() {
        return disablePush;
    }

    /**
     * Vendor channel settings are stored with no getter and reach no push service in this stub.
     */
    public void setAndroidOPPOChannelID(String channelID) {
        this.oppoChannelID = channelID;
    }

    public void setAndroidXiaoMiChannelID(String channelID) {
        this.xiaoMiChannelID = channelID;
    }

    public void setAndroidHuaWeiCategory(String category) {
        this.huaWeiCategory = category;
    }
}
