// Stand-in for Bigo Ads' splash (plain): shown as a plain view of the app's name and logo filling
// the container, it reports opened, the impression and clicks, and finishes (and leaves the
// container) after its 5 s countdown.
package sg.bigo.ads.api;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import sg.bigo.ads.BigoAdSdk;

public class SplashAd extends Ad {
    static final long COUNTDOWN_MILLIS = 5000L;
    final String appName;
    final int appLogo;

    SplashAd(String slotId, String appName, int appLogo) {
        super(slotId);
        this.appName = appName;
        this.appLogo = appLogo;
    }

    public void showInAdContainer(ViewGroup container) {
        TextView view = new TextView(BigoAdSdk.context());
        view.setText(appName);
        view.setCompoundDrawablesWithIntrinsicBounds(0, appLogo, 0, 0);
        track(view);
        container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (listener != null) listener.onAdOpened();
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            container.removeView(view);
            if (listener instanceof SplashAdInteractionListener) ((SplashAdInteractionListener) listener).onAdFinished();
        }, COUNTDOWN_MILLIS);
    }
}
