/*
 * Watches activity lifecycle to tell when the app enters and leaves the foreground. Start and stop
 * events keep a list of started activities. When a start makes the list one entry long, every
 * listener is told of foreground; when a stop empties it, every listener is told of background.
 * The resumed activity is held through a weak reference, and created activities are listed along
 * with the time of the last creation.
 */
package app.lorveno;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;

public class ForegroundTracker implements Application.ActivityLifecycleCallbacks {
    /**
     * Cleared, not replaced, on any pause, so getResumedActivity returns null between a pause and
     * the next resume.
     */
    public WeakReference<Activity> resumedActivityRef;

    public final List<Activity> createdActivities = new LinkedList<Activity>();
    public final List<Activity> startedActivities = new LinkedList<Activity>();
    /**
     * This class has no method to remove a listener.
     */
    public final List<ForegroundListener> listeners = new LinkedList<ForegroundListener>();
    public long lastCreatedMillis;


    public ForegroundTracker(Context context) {
    }


    public Activity getResumedActivity() {
        return this.resumedActivityRef != null ? this.resumedActivityRef.get() : null;
    }


    public void addListener(ForegroundListener listener) {
        listeners.add(listener);
    }


    public final void notifyBackground() {
        // The listeners are copied to an array first, so a callback that adds a listener does not
        // disturb the loop.
        ForegroundListener[] array = listeners.toArray(new ForegroundListener[0]);
        for (ForegroundListener listener : array) {
            listener.onBackground();
        }
    }


    public final void notifyForeground() {
        ForegroundListener[] array = listeners.toArray(new ForegroundListener[0]);
        for (ForegroundListener listener : array) {
            listener.onForeground();
        }
    }


    public boolean hasStartedActivities() {
        return startedActivities.size() > 0;
    }





    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        Objects.requireNonNull(activity);
        lastCreatedMillis = System.currentTimeMillis();
        createdActivities.add(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        Objects.requireNonNull(activity);
        startedActivities.add(activity);

        // Example: A starts (size 1, foreground is sent), B starts (size 2, no call), A stops
        // (size 1), B stops (size 0, background is sent).
        boolean firstStarted = startedActivities.size() == 1;
        if (firstStarted) {
            notifyForeground();
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        resumedActivityRef = new WeakReference<Activity>(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if (resumedActivityRef != null) resumedActivityRef.clear();

    }


    @Override
    public void onActivityStopped(Activity activity) {
        Objects.requireNonNull(activity);

        // Removes one matching entry. A stop for an activity that is not in the list leaves the
        // list unchanged, but still sends background if the list is empty.
        startedActivities.remove(activity);

        if (startedActivities.size() > 0) {
            // still foreground
        } else {
            notifyBackground();
        }
    }


    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }


    @Override
    public void onActivityDestroyed(Activity activity) {
        createdActivities.remove(activity);
    }

}
