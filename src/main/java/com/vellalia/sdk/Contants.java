/*
 * Static, non-final settings: CHANNEL is passed to ATSDK.setChannel in TopOnVMobAd.init, and the
 * rest are the app IDs, keys and server URL for the integrations that the comments name.
 */
package com.vellalia.sdk;

public class Contants {

    public static String CHANNEL = "taptap2";

    //trackingio 接入提供的appkey
    public static String TRACKINGIO_APPKEY = "YOUR_TRACKINGIO_APPKEY";

    //topon 相关配置
    public static String TOPON_APPID = "YOUR_TOPON_APPID";
    public static String TOPON_APPKEY = "YOUR_TOPON_APPKEY";
    public static String TOPON_REWARD_POSID = "YOUR_TOPON_REWARD_POSID";

    //TA 接入提供的appID
    public static String TA_APP_ID = "YOUR_TA_APP_ID";
    //TA 接入提供的url
    public static String TA_SERVER_URL = "https://receiver.ta.thinkingdata.cn";
}
