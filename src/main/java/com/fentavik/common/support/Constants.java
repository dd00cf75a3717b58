package com.fentavik.common.support;

import com.fentavik.common.bean.ChatRatioBean;
import com.fentavik.common.bean.TopicItemBean;

/**
 * App-wide switches and values shared between pages. Callers read them both as fields
 * ({@code Constants.isTeenOn}) and through methods ({@code Constants.isTeenOn()}).
 */
public class Constants {
    /** Agreement codes of the web pages "share/common.html?id=CODE". */
    public static final String agreementCodeYHFW = "YHFW";
    public static final String agreementCodeYHYS = "YHYS";
    public static final String agreementCodeJBCZ = "JBCZ";
    public static final String agreementCodeInvite = "Invite";

    /** Teen mode: every page but login sends the user to the teen settings page. */
    public static boolean isTeenOn = false;
    public static boolean isShowAge = true;
    public static int channelCode = 0;
    public static ChatRatioBean chatRatioBean = new ChatRatioBean();
    public static WechatPay wechatPay = null;
    public static String qiNiuToken = "";
    public static boolean richAuthReady = false;
    public static boolean giftPlaying = false;
    public static TopicItemBean topicItemBean = null;
    public static String bannerChatDetailJson = "";
    /** The peer of the call in progress, "" when there is none. */
    public static String currentAVCallUserID = "";

    public static boolean isTeenOn() {
        return isTeenOn;
    }

    public static boolean isShowAge() {
        return isShowAge;
    }

    public static void setChatRatioBean(ChatRatioBean bean) {
        chatRatioBean = bean == null ? new ChatRatioBean() : bean;
    }

    public static void setWechatPay(WechatPay page) {
        wechatPay = page;
    }

    public static void setCurrentAVCallUserID(String userId) {
        currentAVCallUserID = userId == null ? "" : userId;
    }

    /**
     * The name of a region code (level 1 province, 2 city, 3 district), "" when it is unknown.
     */
    public static String getCityNameForCode(int code, int level) {
        return RegionNames.name(code, level);
    }
}
