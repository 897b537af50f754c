/*
 * Base for the per-format load callbacks. It keeps the wrapper being loaded and the caller's
 * AdLoadListener, and the subclasses route SDK results into onLoaded and onFailed.
 */
package app.ads2;

import com.google.android.gms.ads.LoadAdError;

import adapi.AdLoadListener;

/** Hands a wrapper's load results to the caller's listener; a failure also goes to the error handler. */
public class BaseLoadCallback {
    public final BaseAdWrapper<?> wrapper;
    public AdLoadListener listener;

    public BaseLoadCallback(BaseAdWrapper<?> wrapper) {
        this.wrapper = wrapper;
    }

    /**
     * This must run before any result arrives, because onLoaded and onFailed call the listener
     * without a null check.
     */
    public void setListener(AdLoadListener listener) {
        this.listener = listener;
    }

    public void onLoaded() {
        listener.onAdLoaded();
    }

    public void onFailed(LoadAdError error) {
        // The wrapper's error handler runs before the listener hears of the failure.
        wrapper.errorHandler.handleError(error);
        listener.onAdFailedToLoad(error);
    }
}
