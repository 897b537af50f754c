/*
 * Wraps android.util.Log behind a process-wide switch, sLogEnable, that every method checks before
 * writing. Overloads without a tag use APP_TAG, which is the app label read once when the class is
 * first loaded.
 */
package com.ss.baselib.base.util;

import android.text.TextUtils;
import android.util.Log;

public class LogUtil {

    // 应用名字，用于判别调用者是哪个APP
    public static final String APP_NAME = AppUtils.getAppName(AppUtils.getAppContext());
    // 默认的应用的tag
    public static final String APP_TAG = APP_NAME;

    // Log输出总开关，某些特殊情况下，需要关闭Log输出
    private static boolean sLogEnable = true;

    public static void d(String msg) {
        // Delegates to the tagged overload, which does the switch check.
        d(APP_TAG, msg);
    }

    public static void e(String msg) {
        if (sLogEnable) {
            Log.e(APP_TAG, msg);
        }
    }

    public static void i(String msg) {
        if (sLogEnable) {
            Log.i(APP_TAG, msg);
        }
    }

    public static void w(String msg) {
        if (sLogEnable) {
            Log.w(APP_TAG, msg);
        }
    }

    public static void d(String tag, String msg) {
        if (sLogEnable) {
            Log.d(tag, msg);
        }
    }

    public static void e(String msg, Throwable tr) {
        if (sLogEnable) {
            Log.e(APP_TAG, msg, tr);
        }
    }

    public static void i(String tag, String msg) {
        if (sLogEnable) {
            Log.i(tag, msg);
        }
    }

    public static void w(String tag, String msg) {
        if (sLogEnable) {
            Log.w(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        if (sLogEnable) {
            // Only this overload drops empty or null messages; the others pass them on unchanged.
            if (TextUtils.isEmpty(msg))
                return;
            Log.e(tag, msg);
        }
    }

    public static void e(String tag, String msg, Throwable tr) {
        if (sLogEnable) {
            Log.e(tag, msg, tr);
        }
    }

    public static boolean isLogEnable() {
        return sLogEnable;
    }

    public static void setLogEnable(boolean enable) {
        // Turns all output through this class on or off for the whole process at once.
        sLogEnable = enable;
    }
}
