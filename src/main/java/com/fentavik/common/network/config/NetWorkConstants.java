package com.fentavik.common.network.config;

/**
 * Network settings. The API host is a setting: the system property "shuxinqingsu.host" (it ends
 * with "/"), by default the API server replacement on this machine (stubs/server). Debug logging
 * (the API log screens) is on when "shuxinqingsu.debug" is true.
 */
public class NetWorkConstants {
    public static final String HOST_PROPERTY = "shuxinqingsu.host";

    public static String HTTP_HOST = System.getProperty(HOST_PROPERTY, "http://127.0.0.1:8686/");
    /** Uploaded files are read back under this prefix plus their key. */
    public static String IMAGE_HTTP = HTTP_HOST + "file/";
    public static boolean isDeBug = Boolean.getBoolean("shuxinqingsu.debug");
    /** The IM app id. */
    public static final int SDKAPPID = 1600050047;
    public static final String CRASH_REPORT_APP_ID = "";
    /** The invite page, set from the invite agreement. */
    public static String INVITE_URL = "";
    /** Quick match: "0" idle, "1" waiting for an audio call, "2" waiting for a video call. */
    public static String QUICK_DATING_WATING_TAG = "0";
    public static int quickDating_WINNER_Id = 0;
    public static int quickDating_WINNER_RoomType = 0;

    public static String getHTTP_HOST() {
        return HTTP_HOST;
    }

    /** Points the app at another API host, e.g. a server started on a free port. */
    public static void setHTTP_HOST(String host) {
        HTTP_HOST = host.endsWith("/") ? host : host + "/";
        IMAGE_HTTP = HTTP_HOST + "file/";
    }

    public static boolean isDeBug() {
        return isDeBug;
    }

    public static void setQuickDating_WINNER_Id(int id) {
        quickDating_WINNER_Id = id;
    }
}
