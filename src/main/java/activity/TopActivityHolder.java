/*
 * Keeps one process-wide weak handle to an activity. setTopActivity swaps in a new reference, and
 * getTopActivity returns null before any set or once the activity has been garbage collected.
 */
package activity;

import android.app.Activity;

import java.lang.ref.WeakReference;

/** Holds the most recently resumed activity, weakly, for code that has no activity of its own. */
public class TopActivityHolder {
    private static final TopActivityHolder INSTANCE = new TopActivityHolder();
    private WeakReference<Activity> topActivity = new WeakReference<>(null);

    public static TopActivityHolder getInstance() {
        return INSTANCE;
    }

    public void setTopActivity(Activity activity) {
        topActivity = new WeakReference<>(activity);
    }

    public Activity getTopActivity() {
        return topActivity.get();
    }
}
