package core;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.provider.Settings;

/** Tells whether the app runs where it is being debugged: a debuggable build or USB debugging on. */
public final class DebugChecker {
    private DebugChecker() {
    }

    public static boolean isDebugged(Context context) {
        boolean debuggable = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        return debuggable || Settings.Global.getInt(context.getContentResolver(), Settings.Global.ADB_ENABLED, 0) == 1;
    }
}
