package com.vellalia.tracking.utils;

import android.text.TextUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util {
    /**
     * Returns the lowercase hex MD5 of msg, 32 characters long, or "" for null, empty input or a
     * missing MD5 provider.
     */
    public static String md5(String msg) {
        if (TextUtils.isEmpty(msg)) {
            return "";
        }
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            byte[] result = messageDigest.digest(msg.getBytes());
            StringBuilder sb = new StringBuilder();
            for (byte b : result) {
                // Masking turns the signed byte into 0..255. For example, byte -1 becomes 255 and
                // then "ff"; unmasked, toHexString would give "ffffffff".
                int number = b & 0xff;
                String hex = Integer.toHexString(number);
                // Pads values below 16 (for example 10 gives "a", which becomes "0a") so that each
                // byte always yields two characters.
                if (hex.length() == 1) {
                    sb.append("0").append(hex);
                } else {
                    sb.append(hex);
                }
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }
}
