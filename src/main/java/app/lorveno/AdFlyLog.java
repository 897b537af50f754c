/*
 * Prepends one fixed string to every tag, so all these warnings and errors share a tag prefix and
 * can be filtered together.
 */
package app.lorveno;

import android.util.Log;

/**
 * Tags get a fixed prefix ahead of the caller's tag. The return value is whatever android.util.Log
 * returns.
 */
public class AdFlyLog {
    public static int logWarning(String logTag, String msg) {
        return Log.w("AdFly-" + logTag, msg);
    }

    public static int logError(String logTag, String msg) {
        return Log.e("AdFly-" + logTag, msg);
    }

}
