package com.safedk.android.utils;

import android.util.Log;

/** Stand-in for SafeDK's build-time instrumentation logger: the instrumented calls stay and log here. */
public final class Logger {
    private Logger() {
    }

    public static void d(String message) {
        Log.d("SafeDK", message);
    }
}
