package core;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.provider.Settings;

/** Tells whether the app runs where it is being debugged: a debuggable build or USB debugging on. */
public final class ContextChecker {
    private ContextChecker() {
    }

    public static boolean check(Context context) {
        boolean debuggable = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        return debuggable || Settings.Global.getInt(context.getContentResolver(), Settings.Global.ADB_ENABLED, 0) == 1;
    }
}
