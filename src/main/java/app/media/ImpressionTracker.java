/*
 * Deduplicates impression entries per instance, gated by a shown rate.
 */
package app.media;

import java.util.HashSet;
import java.util.Set;

import com.adfly.sdk.AdData;

/**
 * Decides when each impression entry counts: once the shown rate reaches the entry's rate, and
 * then once until reset.
 */
public class ImpressionTracker {
    public final String mode;
    public final Set<String> tracked = new HashSet<>();

    public ImpressionTracker(String mode) {
        this.mode = mode;
    }

    public boolean track(String key, AdData.Impression impression, float rate) {
        // E.g. with an entry rate of 0.5, rate 0.3 returns false; rate 0.6 returns true once for
        // that key, then false until reset.
        if (impression == null || rate < impression.getRate()) {
            return false;
        }
        return tracked.add(key);
    }

    public void reset() {
        tracked.clear();
    }
}
