package p6;

import android.app.Activity;
import android.graphics.Rect;

/**
 * The status bar's place on the screen, read from the system's status bar height.
 */
public final class WindowHelper {
    private static Rect statusBarRect;

    private WindowHelper() {
    }

    /** Keeps the status bar rect of this activity's screen; null when the system has none. */
    public static void init(Activity activity) {
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        int height = id == 0 ? 0 : activity.getResources().getDimensionPixelSize(id);
        statusBarRect = height <= 0 ? null
                : new Rect(0, 0, activity.getResources().getDisplayMetrics().widthPixels, height);
    }

    /** The rect init kept (reading it now if init has not run), or null. */
    public static Rect getStatusBarRect(Activity activity) {
        if (statusBarRect == null) {
            init(activity);
        }
        return statusBarRect;
    }
}
