// Stand-in for Firebase Performance's com.google.firebase.perf.logging.AndroidLogger (not served
// here): one shared logger writing warnings to logcat.
package com.google.firebase.perf.logging;

import android.util.Log;

public class AndroidLogger {
    private static final AndroidLogger INSTANCE = new AndroidLogger();

    public static AndroidLogger getInstance() {
        return INSTANCE;
    }

    public void warn(String msg) {
        // It always logs, where Firebase Performance logs only when its logcat output is enabled.
        Log.w("FirebasePerformance", msg);
    }
}
