/*
 * Static helpers for random strings and time: a random lowercase-and-digit string, the current
 * time as compact digit strings at several precisions, a duration in seconds spelled out with
 * Chinese hour, minute and second units, and a check of whether the present moment lies inside a
 * daily hour-and-minute window. The methods share no state, and each call reads the clock on its
 * own.
 */
package com.vellalia.authentication.utils;

import android.text.format.DateUtils;
import android.text.format.Time;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

public class DateUtil {

    /**
     * 随机生成由小写字母和数字组成的字符串。
     * @param length 生成字符串的长度
     * @return 返回生成的字符串。
     */
    public static String getRandomStringByLength(int length) {
        // Each character is drawn from these 36 symbols with equal chance; a length of zero or
        // less skips the loop and returns an empty string.
        String base = "abcdefghijklmnopqrstuvwxyz0123456789"; // 生成字符串从此序列中取
        Random random = new Random();
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < length; i++) {
            int number = random.nextInt(base.length());
            sb.append(base.charAt(number));
        }
        return sb.toString();
    }


    /**
     * 获取当前日期时间 格式：yyyyMMddHHmmss
     */
    public static String getCurrTimes() {
        // A new formatter is made on every call, in the default locale and time zone, so no
        // formatter is shared between threads.
        Date d = new Date();
        SimpleDateFormat sf = new SimpleDateFormat("yyyyMMddHHmmss");
        return sf.format(d);
    }

    /**
     * 获取当前日期格式：yyyyMMdd
     */
    public static String getTimeForYMD() {
        Date d = new Date();
        SimpleDateFormat sf = new SimpleDateFormat("yyyyMMdd");
        return sf.format(d);
    }

    /**
     * 获取当前月份格式：yyyyMM
     */
    public static String getTimeForYM() {
        Date d = new Date();
        SimpleDateFormat sf = new SimpleDateFormat("yyyyMM");
        return sf.format(d);
    }

    /**
     * 获取当前时间戳 格式：yyyyMMddHHmmssSSS
     */
    public static String getTimestamp() {
        Date d = new Date();
        SimpleDateFormat sf = new SimpleDateFormat("yyyyMMddHHmmssSSS");
        return sf.format(d);
    }

    /**
     * Worked cases: 3725 is over 3600, so it gives 1 hour and 125 left over, which is 2 minutes,
     * so "1小时2分" with the 5 seconds dropped; exactly 3600 is not over 3600 and falls to the
     * minutes branch as "60分"; exactly 60 gives "60秒".
     */
    public static String getFormatTime(int time) {
        StringBuilder builder = new StringBuilder();
        if (time > 60 * 60) {
            int h = time / 3600;
            int mTime = time % 3600;
            builder.append(h + "小时");
            if (mTime >= 60) {
                int m = mTime / 60;
                builder.append(m + "分");
            }
        } else if (time > 60) {
            int m = time / 60;
            int s = time % 60;
            builder.append(m + "分");
            if (s > 0) {
                builder.append(s + "秒");
            }
        } else {
            builder.append(time + "秒");
        }
        return builder.toString();
    }

    /**
     * 判断当前时间是否处于给定的时间段内，支持跨天的时间段。
     */
    public static boolean atTheCurrentTime(int beginHour, int beginMinute
            , int endHour, int endMinute) {
        // All three Time values start from the same instant, so the window bounds share today's
        // date and the current seconds, and only hour and minute are replaced.
        long time = System.currentTimeMillis();
        Time curtime = new Time();
        curtime.set(time);
        Time t1 = new Time();
        t1.set(time);
        t1.hour = beginHour;
        t1.minute = beginMinute;
        Time t2 = new Time();
        t2.set(time);
        t2.hour = endHour;
        t2.minute = endMinute;

        boolean flag = true;
        // A begin that is not before the end, such as 22:00 to 06:00 or equal times, is treated as
        // crossing midnight: begin moves back one day, so 03:00 lands between yesterday 22:00 and
        // today 06:00 and stays true, while 23:00 fails that test but is reset to true because it
        // is not before today's 22:00 (t3).
        if (!t1.before(t2)) {
            t1.set(t1.toMillis(true) - DateUtils.DAY_IN_MILLIS);
            if (curtime.before(t1) || curtime.after(t2)) {
                flag = false;
            }
            Time t3 = new Time();
            t3.set(t1.toMillis(true) + DateUtils.DAY_IN_MILLIS);
            if (!curtime.before(t3)) {
                flag = true;
            }
        } else {
            if (curtime.before(t1) || curtime.after(t2)) {
                flag = false;
            }
        }
        return flag;
    }
}
