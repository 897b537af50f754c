/*
 * Presents a rotating icon ad inside an InteractiveAdView. loadAd fetches a
 * RandomInteractiveAdBean and hands it to applyAdData, which stores it, preloads or warms its
 * landing page and calls showAsset. showAsset loads one asset image into the icon view and queues
 * the next one on the main-thread handler. When an image finishes loading, imageCallback shows or
 * hides the close view, sends the ad-level and asset-level a_2 c() trackers and records the shown
 * index in assetIndex, which the icon and close click handlers then use. Visibility changes pause
 * or resume rotation, and destroy cancels pending work and resets the shared index state.
 */
package app.ads;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.adfly.sdk.interactive.InteractiveAdView;
import com.adfly.sdk.interactive.bean.RandomInteractiveAdBean;

import app.lorveno.AdSdk;
import app.lorveno.LinkOpener;
import app.lorveno.TrackerManager;
import app.offline.AdRequests;
import app.offline.ApiCallback;
import app.offline.ImageCallback;
import app.offline.Cancelable;
import app.offline.InitCall;
import app.offline.OfflineCache;
import app.offline.StoreFactory;

public class InteractiveAdPresenter implements InteractiveAd {
    /**
     * Null until applyAdData runs and again after destroy; every callback and click handler
     * returns early while it is null.
     */
    public RandomInteractiveAdBean adData;
    public boolean showCloseButton;
    /**
     * Index last chosen by showAsset, whose image may still be loading; rotation always advances
     * from this value.
     */
    public int currentIndex = -1;
    /**
     * Index whose image actually finished loading; stays -1 until the first success, so icon
     * clicks before then do nothing.
     */
    public int assetIndex = -1;
    /**
     * Non-null while a request is in flight; loadAd refuses to start a second one until onError or
     * onSuccess clears it.
     */
    public InitCall fetchCall;
    public Cancelable imageCall;
    public final InteractiveAdView adView;
    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Each tick asks for the next index and showAsset wraps it: with 3 assets, index 2 becomes 3,
     * which falls back to 0.
     */
    public final Runnable rotateRunnable = new Runnable() {
        @Override
        public void run() {
            showAsset(currentIndex + 1);
        }
    };

    public final ImageCallback<Drawable> imageCallback = new ImageCallback<Drawable>() {
        @Override
        public void onSuccess(Drawable drawable) {
            imageCall = null;

            View close = adView.getCloseView();

            if (adData == null || close == null) return;
            // showAsset cancels any earlier image load before starting a new one, so a success
            // here belongs to the current index.
            int preIndex = currentIndex;
            if (showCloseButton) {
                close.setVisibility(View.VISIBLE);
            } else {
                close.setVisibility(View.GONE);
            }
            assetIndex = currentIndex;
            RandomInteractiveAdBean.a_2 exposure = adData.e();
            // The ad-level tracker's c() URL is sent only while its d() is false, after its e() is
            // called; the asset-level tracker below follows the same rule.
            if (exposure != null && !exposure.d()) {
                exposure.e();
                TrackerManager.getInstance().processTrackers(new String[]{exposure.c()});
            }
            RandomInteractiveAdBean.FloatIconAsset[] floatIconAssets = adData.b();
            if (floatIconAssets != null && preIndex >= 0 && preIndex < floatIconAssets.length) {
                RandomInteractiveAdBean.a_2 assetTracker = floatIconAssets[preIndex].getTracker();
                if (assetTracker != null && !assetTracker.d()) {
                    assetTracker.e();
                    TrackerManager.getInstance().processTrackers(new String[]{assetTracker.c()});
                }
            }
        }

        @Override
        public void onFailure() {
            // Only the request handle is cleared; the rotation already posted by showAsset still
            // moves on to the next asset after the delay.
            imageCall = null;
        }
    };

    public InteractiveAdPresenter(InteractiveAdView adView) {
        this.adView = adView;

        adView.getIconView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adData == null) return;
                if (adView.getVisibility() != View.VISIBLE) return;
                // Uses the index of the image on screen rather than currentIndex, which may
                // already point to an asset that is still loading.
                int index = assetIndex;
                if (index < 0) {
                    return;
                }
                RandomInteractiveAdBean.a_2 exposure = adData.e();
                if (exposure != null) {
                    TrackerManager.getInstance().processTrackers(new String[]{exposure.a()});
                }
                RandomInteractiveAdBean.FloatIconAsset[] assets = adData.b();
                if (assets != null && index >= 0 && index < assets.length) {
                    RandomInteractiveAdBean.a_2 assetTracker = assets[index].getTracker();
                    if (assetTracker != null) {
                        TrackerManager.getInstance().processTrackers(new String[]{assetTracker.a()});
                    }
                }

                if (!TextUtils.isEmpty(adData.d())) {
                    // Only a c() value of exactly 1 sets the last argument of openWebView; any
                    // other value passes false.
                    boolean useEmbedded = adData.c() == 1;
                    LinkOpener.openWebView(adView.getContext(), adData.d(), true, useEmbedded);
                } else {
                    Log.e("AdFly-Interactive", "load page url is empty");
                }
            }
        });

        adView.getCloseView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adData == null) return;
                if (adView.getVisibility() != View.VISIBLE) return;
                // Hiding the view also triggers onVisibilityChanged, which removes any pending
                // rotation.
                adView.setVisibility(View.GONE);
                RandomInteractiveAdBean.a_2 exposure = adData.e();
                if (exposure != null) {
                    TrackerManager.getInstance().processTrackers(new String[]{exposure.b()});
                }
                RandomInteractiveAdBean.FloatIconAsset[] assets = adData.b();
                if (assets != null && assetIndex >= 0 && assetIndex < assets.length) {
                    RandomInteractiveAdBean.a_2 assetTracker = assets[assetIndex].getTracker();
                    if (assetTracker != null) {
                        TrackerManager.getInstance().processTrackers(new String[]{assetTracker.b()});
                    }
                }
                // Clears adData and the queued rotation, so later visibility changes cannot
                // restart this ad until new data arrives.
                destroy();
                adView.getIconView().setImageDrawable(null);
            }
        });
    }

    @Override
    public void onVisibilityChanged(int visibility) {
        if (visibility == View.VISIBLE) {
            if (adData != null) {
                // Resumes at the current index; showAsset reloads that image and schedules the
                // next rotation.
                showAsset(currentIndex);
            }
        } else {
            // Any visibility other than VISIBLE pauses rotation without touching adData, so the ad
            // can resume later.
            handler.removeCallbacks(rotateRunnable);
        }
    }

    @Override
    public void loadAd(Context context, final boolean showCloseButton, String placementId) {
        if (fetchCall != null) {
            Log.e("AdFly-Interactive", "is fetching. please try again later.");
            return;
        }
        fetchCall = AdRequests.queryRandomInteractiveAd(context, placementId, new ApiCallback<RandomInteractiveAdBean>() {
            @Override
            public void onError(int code, String msg, String body) {
                Log.e("AdFly-Interactive", "fetch data failed, please check the network");
                fetchCall = null;
            }

            @Override
            public void onSuccess(RandomInteractiveAdBean newData) {
                fetchCall = null;
                // When adView.e() is true the fetched data is dropped; fetchCall is already
                // cleared, so a new loadAd can start.
                if (adView.e()) return;
                // At least one asset is required, because showAsset indexes b() directly.
                if (newData == null || newData.b() == null || newData.b().length <= 0) {
                    Log.e("AdFly-Interactive", "Data format error");
                    return;
                }
                applyAdData(newData, showCloseButton);
            }
        });
    }

    @Override
    public void destroy() {
        if (fetchCall != null) {
            fetchCall.cancel();
            fetchCall = null;
        }
        if (imageCall != null) {
            imageCall.cancel();
            imageCall = null;
        }
        handler.removeCallbacks(rotateRunnable);
        adView.getIconView().setImageDrawable(null);
        adData = null;
        // Rotation starts again from 0 next time, and assetIndex goes back to -1 so clicks are
        // ignored until a new image loads.
        currentIndex = 0;
        assetIndex = -1;
    }

    public final void applyAdData(RandomInteractiveAdBean newData, boolean showCloseButton) {
        this.adData = newData;
        this.showCloseButton = showCloseButton;
        Context context = AdSdk.getInstance().getContext();
        if (context != null && adData != null && !TextUtils.isEmpty(adData.d())) {
            int mode = adData.c();
            // Modes 1 and 2 preload the landing page through OfflineCache; any other mode only
            // warms it up. Nothing happens without an SDK context or a page URL.
            if (mode == 1
                    || mode == 2) {
                OfflineCache.get(context).preload(adData.d(), null);
            } else {
                OfflineCache.get(context).warmUp(adData.d());
            }
        }
        this.showAsset(0);
    }

    public final void showAsset(int index) {
        if (adView.e()) return;
        if (this.adData == null) return;

        // Out-of-range indexes, including the -1 passed on resume before any asset was chosen,
        // fall back to the first asset.
        if (index >= 0 && index < this.adData.b().length) {
            this.currentIndex = index;
        } else {
            this.currentIndex = 0;
        }

        String url = this.adData.b()[this.currentIndex].getImg();

        // An asset with an empty image URL is skipped in favour of the next one, while any has one.
        if (TextUtils.isEmpty(url)) {
            Log.e("AdFly-Interactive", "Data problem");
            // The loop only checks that some asset has an image; each recursive call then moves
            // one step forward, wrapping at the end, until it reaches one. When no asset has an
            // image, nothing is loaded and no new rotation is queued.
            for (RandomInteractiveAdBean.FloatIconAsset asset : this.adData.b()) {
                if (!TextUtils.isEmpty(asset.getImg())) {
                    this.showAsset(this.currentIndex + 1);
                    return;
                }
            }
            return;
        }
        // Cancels the previous load, so a late success cannot mark a stale index as shown.
        if (imageCall != null) {
            imageCall.cancel();
            imageCall = null;
        }
        imageCall = StoreFactory.create(adView.getContext())
                .load(url)
                .listen(imageCallback)
                .into(adView.getIconView());

        // Removing first keeps at most one pending tick. The delay is a() × 1000 ms when a() is
        // positive, e.g. 5 gives 5000 ms; otherwise it is 10000 ms.
        handler.removeCallbacks(rotateRunnable);
        handler.postDelayed(rotateRunnable, this.adData.a() > 0 ? this.adData.a() * 1000 : 10000L);
    }
}
