package com.vellalia.authentication.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class IdcardUtil {
    private static String TAG = "system.out";

    public static int getAgeByIdNumber(String identityCard) {
        // Any length other than 18 is read as the 15-digit layout, with "19" put before the
        // two-digit year. The age is the current year minus the birth year, less one while the
        // birthday (month and day) is still to come this year.
        int length = identityCard.length();
        Date date = new Date();// 得到当前日期
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MMdd");
        String year = "";
        String monthDay = "";
        String birthYear = "";
        String birthMonthDay = "";
        if (length == 18) {
            year = df.format(date).substring(0, 4);// 年份
            monthDay = df.format(date).substring(5, 9);// 月日
            birthYear = identityCard.substring(6).substring(0, 4);// 年份
            birthMonthDay = identityCard.substring(10).substring(0, 4);// 月日
        } else {
            year = df.format(date).substring(0, 4);// 年份
            monthDay = df.format(date).substring(5, 9);// 月日
            birthYear = "19" + identityCard.substring(6, 8);
            birthMonthDay = identityCard.substring(8, 12);// 月日
        }
        return Integer.parseInt(year) - Integer.parseInt(birthYear) - (monthDay.compareTo(birthMonthDay) < 0 ? 1 : 0);
    }
}
