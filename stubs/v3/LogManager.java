package v3;

import android.util.Log;

/**
 * Stand-in for the crash reporter (Crashlytics-like; no service here): log lines and recorded
 * exceptions go to logcat under the tag "LogManager".
 */
public final class LogManager {
    private static final LogManager INSTANCE = new LogManager();

    private LogManager() {
    }

    public static LogManager getInstance() {
        return INSTANCE;
    }

    public void log(String message) {
        Log.i("LogManager", message);
    }

    public void recordException(Throwable e) {
        Log.e("LogManager", "non-fatal", e);
    }
}
