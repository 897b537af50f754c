package com.safedk.android.internal;

import android.content.Context;
import android.util.Log;

/** Stand-in for SafeDK's instrumentation bridge, called before the Application's onCreate body. */
public final class DexBridge {
    private DexBridge() {
    }

    public static void appClassOnCreateBefore(Context context) {
        Log.d("SafeDK", "appClassOnCreateBefore " + context.getPackageName());
    }
}
