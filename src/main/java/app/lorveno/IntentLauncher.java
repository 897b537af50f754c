/*
 * Starts an activity from any context and returns a boolean rather than throwing when no app
 * handles the intent.
 */
package app.lorveno;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

public class IntentLauncher {
    /**
     * Starts the activity (in a new task from a non-Activity context); false when nothing handles
     * the intent.
     */
    public static boolean launch(Context context, Intent intent) {
        if (context == null || intent == null) return false;
        if (!(context instanceof Activity)) {
            // Outside an Activity there is no task to join, so startActivity needs this flag; it
            // changes the caller's intent object.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }
}
