package com.google.android.gms.games;

import android.content.Context;
import android.util.Log;

/** Stand-in for Google Play Games Services v2 start-up (no Play services on this machine). */
public final class PlayGamesSdk {
    private static volatile boolean initialized;

    private PlayGamesSdk() {
    }

    public static void initialize(Context context) {
        initialized = true;
        Log.d("PlayGamesSdk", "initialized for " + context.getPackageName());
    }

    public static boolean isInitialized() {
        return initialized;
    }
}
