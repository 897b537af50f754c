/*
 * Formats numbers as strings using DecimalFormat patterns that group thousands and fix the number
 * of decimals. Some use the default half-even rounding and others use FLOOR, and one float helper
 * truncates to two decimals arithmetically. Each call builds a new formatter, and grouping and
 * decimal separators follow the default locale.
 */
package com.ss.baselib.base.util;

import java.math.RoundingMode;
import java.text.DecimalFormat;

public class DecimalFormatUtils {
    public static String parseToIntegerDigit(double keepNum) {
        // Default rounding is HALF_EVEN: 2.5 gives "2" and 3.5 gives "4"; this pattern has no
        // grouping separator.
        DecimalFormat integerForMat = new DecimalFormat("0");
        return integerForMat.format(keepNum);
    }

    public static String parseToNoDigitFloor(int keepNum) {
        DecimalFormat integerFloor = new DecimalFormat("###,###,##0");
        // An int has no fraction, so FLOOR never changes the digits here: 1234567 gives
        // "1,234,567" in an English locale.
        integerFloor.setRoundingMode(RoundingMode.FLOOR);
        return integerFloor.format(keepNum);
    }

    public static String parseToOneDigitFloor(double keepNum) {
        DecimalFormat oneDigitFloor = new DecimalFormat("###,###,##0.0");
        // FLOOR rounds toward negative infinity: 1.99 gives "1.9" and -1.91 gives "-2.0".
        oneDigitFloor.setRoundingMode(RoundingMode.FLOOR);
        return oneDigitFloor.format(keepNum);
    }

    public static String parseToTwoDigit(double keepNum) {
        DecimalFormat twoDigitForMat = new DecimalFormat("###,###,##0.00");
        // Always two decimals with half-even rounding: 1234.5 gives "1,234.50".
        return twoDigitForMat.format(keepNum);
    }

    public static String parseToTwoDigitFloor(double keepNum) {
        DecimalFormat twoDigitFloor = new DecimalFormat("###,###,##0.00");
        // Truncates toward negative infinity at two decimals: 2.999 gives "2.99".
        twoDigitFloor.setRoundingMode(RoundingMode.FLOOR);
        return twoDigitFloor.format(keepNum);
    }

    public static String parseToTwoDigit(float keepNum) {
        DecimalFormat twoDigitForMat = new DecimalFormat("###,###,##0.00");
        return twoDigitForMat.format(keepNum);
    }

    public static String parseToTwoDigitFloor(float keepNum) {
        DecimalFormat twoDigitFloor = new DecimalFormat("###,###,##0.00");
        // The float is widened to double before formatting, so its exact binary value is used.
        // With FLOOR, a float stored just below a two-decimal value can come out one hundredth
        // lower.
        twoDigitFloor.setRoundingMode(RoundingMode.FLOOR);
        return twoDigitFloor.format(keepNum);
    }

    /**
     * Keep two digits, rounded down; non-positive input gives 0
     */
    public static float twoPositiveDigitFloor(float keepNum) {
        // Negative inputs and NaN become 0, since NaN > 0 is false; the next check then returns
        // that 0.
        keepNum = keepNum > 0 ? keepNum : 0;
        if (0 >= keepNum) {
            return keepNum;
        }

        // Shifts two decimals left, floors, then shifts back: 3.456 becomes 345.6, then 345, then
        // 3.45 as the nearest float. Values above about 21474836.47 saturate at Integer.MAX_VALUE
        // when cast to int.
        keepNum = keepNum * 100;
        int ret = (int) keepNum;
        try {
            ret = (int) Math.floor(keepNum);
        } catch (Throwable ignore) {

        }

        return ret / 100f;
    }
}
