// Stand-in for Bigo Ads' loaded ad (plain): an ad of a slot, expired an hour after loading. Its
// plain view reports the impression once when first on screen and a click when clicked.
package sg.bigo.ads.api;

import android.os.SystemClock;
import android.view.View;

import sg.bigo.ads.BigoAdSdk;

public abstract class Ad {
    static final long EXPIRY_MILLIS = 60 * 60 * 1000L;
    protected final String slotId;
    private final long loadedAt = SystemClock.elapsedRealtime();
    protected AdInteractionListener listener;
    private boolean impressed;

    protected Ad(String slotId) {
        this.slotId = slotId;
    }

    public void setAdInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    public boolean isExpired() {
        return SystemClock.elapsedRealtime() - loadedAt >= EXPIRY_MILLIS;
    }

    public void destroy() {
        listener = null;
    }

    protected void impression() {
        if (!impressed && listener != null) {
            impressed = true;
            listener.onAdImpression();
        }
    }

    /** Reports to the ad the shows and clicks of a view showing it. */
    protected View track(View view) {
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                impression();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
        if (view.isAttachedToWindow()) impression();
        view.setOnClickListener(v -> {
            if (listener != null) listener.onAdClicked();
        });
        return view;
    }

    protected View plainView() {
        return track(new View(BigoAdSdk.context()));
    }
}
