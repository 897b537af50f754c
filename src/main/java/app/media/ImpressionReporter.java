/*
 * Turns each impression URL into one tracker call and remembers keys for the life of the process;
 * keys are never removed.
 */
package app.media;

import android.text.TextUtils;

import java.util.HashSet;
import java.util.Set;

import app.lorveno.TrackerManager;

/**
 * Sends each impression URL through the trackers, once per impression key in this process.
 */
public class ImpressionReporter {
    public static final ImpressionReporter INSTANCE = new ImpressionReporter();

    public final Set<String> reported = new HashSet<>();

    public static ImpressionReporter getInstance() {
        return INSTANCE;
    }

    public synchronized void report(String key, String url) {
        // add returns false for a key already seen. An empty URL returns before add, so that key
        // can still report later.
        if (TextUtils.isEmpty(url) || !reported.add(key)) {
            return;
        }
        TrackerManager.getInstance().processTrackers(new String[]{url});
    }
}
