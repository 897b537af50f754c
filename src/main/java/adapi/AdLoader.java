/*
 * Two-step contract: loadAd reports to the listener, then show displays the ad.
 */
package adapi;

import android.app.Activity;

/** Loads one ad, then shows it. */
public interface AdLoader {
    void loadAd(AdLoadListener listener);

    void show(Activity activity);
}
