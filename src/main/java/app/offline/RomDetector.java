/*
 * Reports whether the build matches two vendor markers: isFlyme looks for a fixed substring in
 * lowercased Build.DISPLAY, and isXiaomi compares lowercased Build.MANUFACTURER with a fixed name.
 * Each result is computed once and then kept in a static Boolean.
 */
package app.offline;

import android.os.Build;
import android.text.TextUtils;

public class RomDetector {

    private static Boolean flymeCache;
    private static Boolean xiaomiCache;

    public static boolean isFlyme() {
        if (flymeCache == null) {
            String value = Build.DISPLAY;
            flymeCache = value != null && value.toLowerCase().contains("flyme");
        }
        return flymeCache;
    }

    public static boolean isXiaomi() {
        if (xiaomiCache == null) {
            String value = Build.MANUFACTURER;
            xiaomiCache = TextUtils.equals(value != null ? value.toLowerCase() : value, "xiaomi");
        }
        return xiaomiCache;
    }

}
