/*
 * Validates an identity number string without throwing. An 18-character number must have 17
 * leading digits whose weighted sum picks the expected last character. A 15-digit number is taken
 * by its form alone. Both forms must then start with a listed two-digit region prefix and hold a
 * real birth date no later than now.
 */
package com.vellalia.authentication.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * Checks a resident identity number (GB 11643): the 18-character form with its check digit, or
 * the old 15-digit form.
 */
public class IDCard {

    /**
     * The only two-digit prefixes accepted at the start of either form.
     */
    private static final List<String> PROVINCE_CODES = Arrays.asList(
            "11", "12", "13", "14", "15", "21", "22", "23", "31", "32", "33", "34", "35", "36", "37",
            "41", "42", "43", "44", "45", "46", "50", "51", "52", "53", "54", "61", "62", "63", "64",
            "65", "71", "81", "82", "91");
    /**
     * One multiplier per leading digit, by position.
     */
    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    /**
     * Indexed by the weighted sum modulo 11, so remainder 0 expects '1', remainder 2 expects 'X'
     * and remainder 10 expects '2'.
     */
    private static final String CHECK_CODES = "10X98765432";

    /**
     * True for a valid number; false, never a throw, for anything else.
     */
    public static boolean IDCardValidate(String idcard) {
        if (idcard == null) {
            return false;
        }
        String birth;
        // Only the first 17 characters must be digits, because the last one may also be the letter
        // X.
        if (idcard.length() == 18 && idcard.substring(0, 17).matches("\\d{17}")) {
            int sum = 0;
            for (int i = 0; i < 17; i++) {
                // For 11010519491231002 the products add up to 167.
                sum += (idcard.charAt(i) - '0') * WEIGHTS[i];
            }
            // Upper-casing lets a lower-case x match; with the sum of 167, 167 % 11 = 2 selects
            // 'X'.
            if (Character.toUpperCase(idcard.charAt(17)) != CHECK_CODES.charAt(sum % 11)) {
                return false;
            }
            // In the 18-character form, characters 6 to 13 hold the birth date as yyyyMMdd.
            birth = idcard.substring(6, 14);
        } else if (idcard.length() == 15 && idcard.matches("\\d{15}")) {
            // The 15-digit form has a two-digit year, read as 19xx, so 110105491231002 gives
            // 19491230... rather 19491231, and it carries no check digit.
            birth = "19" + idcard.substring(6, 12);
        } else {
            return false;
        }
        // The region prefix is checked last, for both forms.
        return PROVINCE_CODES.contains(idcard.substring(0, 2)) && isPastDate(birth);
    }

    private static boolean isPastDate(String yyyyMMdd) {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        // A non-lenient parser rejects dates such as 19490230 instead of rolling them into March.
        format.setLenient(false);
        try {
            // The parsed date is midnight of that day, so a birth date of today still counts as
            // past.
            return !format.parse(yyyyMMdd).after(new Date());
        } catch (ParseException e) {
            // An unparsable date yields false, so the validator never throws here.
            return false;
        }
    }
}
