package com.safedk.android.utils;

import android.util.Log;

/**
 * Stand-in for SafeDK's instrumentation logger: logs the line.
 */
public class Logger {
    public static void d(String message) {
        Log.d("SafeDK", message);
    }
}
