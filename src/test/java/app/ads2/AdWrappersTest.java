/*
 * Checks the rewarded and interstitial ad wrappers under Robolectric. Each wrapper is built from a
 * context, a supplier returning a QueryInfo, an AdConfig holding a unit and an ad string, an error
 * handler and a callback source. One AdLoadListener records the load, failure and reward callbacks
 * as strings in events, and the handler method reference collects AdErrors in handled, so each
 * test asserts both lists. Load results arrive only after the main looper is idled, so every load
 * is followed by idle() before loadedAd is checked.
 */
package app.ads2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.query.QueryInfo;
import com.google.android.gms.ads.rewarded.RewardItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import adapi.AdConfig;
import adapi.AdLoadListener;
import adsupport.AdErrors;

@RunWith(RobolectricTestRunner.class)
public class AdWrappersTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final Activity activity = Robolectric.buildActivity(Activity.class).get();
    /**
     * Shared log written by the listener; tests compare the whole list, so order counts, e.g.
     * loaded before reward.
     */
    private final List<String> events = new ArrayList<>();
    /**
     * Errors passed to the wrapper's error handler; an empty list means none was reported.
     */
    private final List<AdError> handled = new ArrayList<>();

    private final AdLoadListener listener = new AdLoadListener() {
        @Override
        public void onAdLoaded() {
            events.add("loaded");
        }

        @Override
        public void onAdFailedToLoad(AdError error) {
            events.add("failed " + error.getCode());
        }

        @Override
        public void onUserEarnedReward(RewardItem reward) {
            events.add("reward");
        }
    };

    /**
     * Builds a rewarded wrapper for unit-r with the given ad string; the callback source is an
     * anonymous subclass that overrides nothing.
     */
    private RewardedAdWrapper rewarded(String adString) {
        return new RewardedAdWrapper(context, () -> new QueryInfo("signals"), new AdConfig("unit-r", adString),
                handled::add, new adsupport.RewardedCallbackSource() { });
    }

    @Test
    public void rewardedLoadsThenShowsWithTheRewardListener() {
        RewardedAdWrapper wrapper = rewarded("bid-response");
        wrapper.loadAd(listener);
        // Runs the posted main-thread tasks so the load callback has fired before loadedAd is
        // asserted.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(wrapper.loadedAd);
        wrapper.show(activity);
        // Showing the loaded rewarded ad adds a reward callback after the load one, and the
        // handler receives nothing.
        assertEquals(List.of("loaded", "reward"), events);
        assertEquals(List.of(), handled);
    }

    @Test
    public void interstitialLoadsAndShows() {
        InterstitialAdWrapper wrapper = new InterstitialAdWrapper(context, () -> new QueryInfo("signals"),
                new AdConfig("unit-i", "bid-response"), handled::add, new adsupport.InterstitialCallbackSource() { });
        wrapper.loadAd(listener);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(wrapper.loadedAd);
        wrapper.show(activity);
        // The interstitial path has no reward callback, so only the load is logged.
        assertEquals(List.of("loaded"), events);
        assertEquals(List.of(), handled);
    }

    @Test
    public void failedLoadReachesListenerAndHandlerAsError() {
        RewardedAdWrapper wrapper = rewarded("");
        wrapper.loadAd(listener);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(wrapper.loadedAd);
        // The failure's code 1 reaches the listener, and the handler receives exactly one error.
        assertEquals(List.of("failed 1"), events);
        assertEquals(1, handled.size());
    }

    @Test
    public void missingAdInfoAndNotLoadedAreReported() {
        // With a null supplier and a null callback source, loading reports MISSING_AD_INFO without
        // calling the listener, and showing with nothing loaded then reports AD_NOT_LOADED, in
        // that order.
        RewardedAdWrapper wrapper = new RewardedAdWrapper(context, null, new AdConfig("unit-r", "bid"),
                handled::add, null);
        wrapper.loadAd(listener);
        wrapper.show(activity);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(), events);
        assertEquals(AdErrors.MISSING_AD_INFO, handled.get(0).getCode());
        assertEquals(AdErrors.AD_NOT_LOADED, handled.get(1).getCode());
    }
}
