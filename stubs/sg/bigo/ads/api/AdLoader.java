// Stand-in part of Bigo Ads shared by the format loaders (plain): a load answers on the main thread
// with an ad for the request's slot, or an error when the SDK is not initialised or the request is
// refused.
package sg.bigo.ads.api;

import android.os.Handler;
import android.os.Looper;

import sg.bigo.ads.BigoAdSdk;

public abstract class AdLoader<T extends Ad, R extends AdRequest> {
    private final AdLoadListener<T> listener;

    protected AdLoader(AdLoadListener<T> listener) {
        this.listener = listener;
    }

    public void loadAd(R request) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!BigoAdSdk.isInitialized()) {
                listener.onError(new AdError(1001, "SDK not initialized"));
                return;
            }
            String refused = refuse(request);
            if (refused != null) {
                listener.onError(new AdError(1002, refused));
                return;
            }
            listener.onAdLoaded(create(request));
        });
    }

    protected String refuse(R request) {
        return null;
    }

    protected abstract T create(R request);
}
