package com.vellalia.authentication.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class IdcardUtil {
    private static String TAG = "system.out";

    public static int getAgeByIdNumber(String IdentityCard) {
        // Any length other than 18 is read as the 15-digit layout, with "19" put before the
        // two-digit year. The age is the current year minus the birth year, less one while the
        // birthday (month and day) is still to come this year.
        int leh = IdentityCard.length();
        Date date = new Date();// 得到当前日期
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MMdd");
        String year = "";
        String month = "";
        String day = "";
        String sub = "";
        if (leh == 18) {
            year = df.format(date).substring(0, 4);// 年份
            month = df.format(date).substring(5, 9);// 月日
            day = IdentityCard.substring(6).substring(0, 4);// 年份
            sub = IdentityCard.substring(10).substring(0, 4);// 月日
        } else {
            year = df.format(date).substring(0, 4);// 年份
            month = df.format(date).substring(5, 9);// 月日
            day = "19" + IdentityCard.substring(6, 8);
            sub = IdentityCard.substring(8, 12);// 月日
        }
        return Integer.parseInt(year) - Integer.parseInt(day) - (month.compareTo(sub) < 0 ? 1 : 0);
    }
}
