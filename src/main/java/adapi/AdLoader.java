package adapi;

import android.app.Activity;

/** Loads one ad, then shows it. */
public interface AdLoader {
    void loadAd(AdLoadListener2 listener);

    void show(Activity activity);
}
