/*
 * Hashes a string with MD5 and returns the digest as lowercase hex, two digits per byte, or an
 * empty string for null or empty input or when MD5 is unavailable.
 */
package com.vellalia.authentication.utils;

import android.text.TextUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util {
    public static String md5(String source) {
        if (TextUtils.isEmpty(source))
            return "";
        try {
            String result = "";
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] b = md.digest(source.getBytes());
            int i;
            for (int offset = 0, bLength = b.length; offset < bLength; offset++) {
                // Bytes are signed, so -1 becomes 255 after adding 256, and values below 16 get a
                // leading zero, so 10 yields "0a".
                i = b[offset];
                if (i < 0)
                    i += 256;
                if (i < 16)
                    result += "0";
                result += Integer.toHexString(i);
            }
            return result;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }
}
