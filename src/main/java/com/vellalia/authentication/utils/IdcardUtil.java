package com.vellalia.authentication.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class IdcardUtil {
    private static String TAG = "system.out";

    public static int getAgeByIdNumber(String IdentityCard) {
        // Any length other than 18 is read as the 15-digit layout, with "19" put before the
        // two-digit year. The age is the current year minus the birth year; month and day do not
        // change it.
        int leh = IdentityCard.length();
        Date date = new Date();// 得到当前日期
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM");
        String year = "";
        String month = "";
        String day = "";
        if (leh == 18) {
            year = df.format(date).substring(0, 4);// 年份
            month = df.format(date).substring(5, 7);// 月份
            day = IdentityCard.substring(6).substring(0, 4);// 年份
            String sub = IdentityCard.substring(10).substring(0, 2);// 月份
        } else {
            year = df.format(date).substring(0, 4);// 年份
            month = df.format(date).substring(5, 7);// 月份
            day = "19" + IdentityCard.substring(6, 8);
            String sub = IdentityCard.substring(8, 10);// 月份
        }
        return Integer.parseInt(year) - Integer.parseInt(day);
    }
}
