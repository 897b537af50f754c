/*
 * Turns ad server replies into loaded rewarded ads for the loader. fetch and fetchExcluding send
 * the same rewarded-video request and accept the reply only if it is valid, has source "ssp",
 * carries an ad object and yields a video with a non-empty URL. Only then is the video cached
 * through VideoCacheManager, and a LoadedAd reaches the callback after that caching succeeds.
 * preload passes the preload payload straight on. Each failure becomes a RewardedAdError on the
 * callback's onFailed, and every method returns its request wrapped in CancellableFetch.
 */
package ads.rewardvideo;

import android.text.TextUtils;
import android.util.Log;

import com.adfly.sdk.AdObject;
import com.adfly.sdk.AdResponse;
import com.adfly.sdk.BannerAdObject;
import com.adfly.sdk.Creative;
import com.adfly.sdk.InterstitialAdObject;
import com.adfly.sdk.NativeAdObject;
import com.adfly.sdk.SplashAdObject;
import com.adfly.sdk.VideoAdObject;

import java.util.List;

import app.adloader.AdFetcher;
import app.adloader.FetchTask;
import app.adloader.LoadCallback;
import app.adloader.LoadedAd;
import app.adloader.PreloadCallback;
import app.lorveno.AdSdk;
import app.offline.ExpiryList;
import app.offline.VideoCacheManager;
import app.offline.AdPayload;
import app.offline.ApiCallback;
import app.offline.InitCall;

/**
 * Requests rewarded-video ads through AdApi. It turns each reply into a LoadedAd or an RewardedAdError
 * for the loader callbacks.
 */
public class RewardedVideoFetcher implements AdFetcher {

    /**
     * Picks the video creative from each supported ad-object type. A null ad object or any other
     * type yields null.
     */
    public static Creative.Video extractVideoData(AdObject adObject) {
        // Matching uses instanceof, so a null ad object fails every branch and reaches the final
        // null.
        if (adObject instanceof VideoAdObject) {
            return ((VideoAdObject) adObject).getVideo();
        } else if (adObject instanceof BannerAdObject) {
            return ((BannerAdObject) adObject).getVideo();
        } else if (adObject instanceof InterstitialAdObject) {
            return ((InterstitialAdObject) adObject).getVideo();
        } else if (adObject instanceof NativeAdObject) {
            return ((NativeAdObject) adObject).getVideo();
        } else if (adObject instanceof SplashAdObject) {
            return ((SplashAdObject) adObject).getVideo();
        } else {
            return null;
        }
    }

    @Override
    public FetchTask fetchExcluding(String wid, List<ExpiryList> items, final LoadCallback callback) {
        InitCall request = AdApi.fetchRewardedVideo(wid, new ApiCallback<AdResponse>() {
            @Override
            public void onSuccess(AdResponse response) {
                // error stays null only when every check passes, and on that path video is
                // non-null with a URL.
                RewardedAdError error = null;
                Creative.Video video = null;
                // A null or invalid response counts as no fill, not as a load failure.
                if (response == null || !response.isValid()) {
                    Log.e("AdKit", "RewardedVideoAdFetcher, Data format is not standardized");
                    error = new RewardedAdError(RewardedAdError.CODE_NOT_FILL, "Data format is not standardized");
                } else {
                    // Calling equals on the literal means a null source is rejected like any other
                    // value instead of throwing.
                    if ("ssp".equals(response.getSource())) {
                        if (response.getAdObject() != null) {
                            video = extractVideoData(response.getAdObject());
                            // A creative with an empty or null URL cannot be cached, so it also
                            // counts as no fill.
                            if (video == null || TextUtils.isEmpty(video.getUrl())) {
                                Log.e("AdKit", "RewardedVideoAdFetcher, video is null");
                                error = new RewardedAdError(RewardedAdError.CODE_NOT_FILL, "video is null");
                            }
                        } else {
                            Log.e("AdKit", "RewardedVideoAdFetcher, Data format is not standardized");
                            error = new RewardedAdError(RewardedAdError.CODE_NOT_FILL, "Data format is not standardized");
                        }
                    } else {
                        Log.e("AdKit", "RewardedVideoAdFetcher, Data format is not standardized");
                        error = new RewardedAdError(RewardedAdError.CODE_NOT_FILL, "Data format is not standardized");
                    }
                }

                // The callback is not told of success here. It waits for the video cache, so
                // onLoaded fires only after the download finishes.
                if (error == null) {
                    cacheVideo(response, video, callback);
                } else {
                    callback.onFailed(error);
                }
            }

            @Override
            public void onError(int code, String message, String errorBody) {
                Log.e("AdKit", "RewardedVideoAdFetcher, onFailed: " + code + ", " + errorBody);
                RewardedAdError error;
                // -1000 maps to no fill. Positive codes pass through with the server message. Zero
                // and other negatives become CODE_LOAD_FAILED with the code in the text, e.g. -1
                // gives "Request Error: -1".
                if (code == -1000) {
                    error = new RewardedAdError(RewardedAdError.CODE_NOT_FILL, "Request Error: " + code);
                } else if (code > 0) {
                    error = new RewardedAdError(code, message);
                } else {
                    error = new RewardedAdError(RewardedAdError.CODE_LOAD_FAILED, "Request Error: " + code);
                }
                callback.onFailed(error);
            }
        });

        // Cancelling the returned task cancels this HTTP request.
        return new CancellableFetch(request);
    }

    @Override
    public FetchTask preload(String wid, final PreloadCallback callback) {
        InitCall request = AdApi.preloadAd(wid, new ApiCallback<AdPayload>() {
            @Override
            public void onSuccess(AdPayload payload) {
                // Ad info and items go to the callback unchanged: no validation and no video
                // caching on this path.
                callback.onLoaded(payload.getAdInfo(), payload.getItems());
            }

            @Override
            public void onError(int code, String message, String errorBody) {
                RewardedAdError error;
                // Same code mapping as in fetch, but nothing is logged here.
                if (code == -1000) {
                    error = new RewardedAdError(RewardedAdError.CODE_NOT_FILL, "Request Error: " + code);
                } else if (code > 0) {
                    error = new RewardedAdError(code, message);
                } else {
                    error = new RewardedAdError(RewardedAdError.CODE_LOAD_FAILED, "Request Error: " + code);
                }
                callback.onFailed(error);
            }
        });

        return new CancellableFetch(request);
    }

    @Override
    public FetchTask fetch(String wid, final LoadCallback callback) {
        // Identical request and reply checks to fetchExcluding, so a change to one should be made
        // in both.
        InitCall request = AdApi.fetchRewardedVideo(wid, new ApiCallback<AdResponse>() {
            @Override
            public void onSuccess(AdResponse response) {
                RewardedAdError error = null;
                Creative.Video video = null;
                if (response == null || !response.isValid()) {
                    Log.e("AdKit", "RewardedVideoAdFetcher, Data format is not standardized");
                    error = new RewardedAdError(RewardedAdError.CODE_NOT_FILL, "Data format is not standardized");
                } else {
                    if ("ssp".equals(response.getSource())) {
                        if (response.getAdObject() != null) {
                            video = extractVideoData(response.getAdObject());
                            if (video == null || TextUtils.isEmpty(video.getUrl())) {
                                Log.e("AdKit", "RewardedVideoAdFetcher, video is null");
                                error = new RewardedAdError(RewardedAdError.CODE_NOT_FILL, "video is null");
                            }
                        } else {
                            Log.e("AdKit", "RewardedVideoAdFetcher, Data format is not standardized");
                            error = new RewardedAdError(RewardedAdError.CODE_NOT_FILL, "Data format is not standardized");
                        }
                    } else {
                        Log.e("AdKit", "RewardedVideoAdFetcher, Data format is not standardized");
                        error = new RewardedAdError(RewardedAdError.CODE_NOT_FILL, "Data format is not standardized");
                    }
                }

                if (error == null) {
                    cacheVideo(response, video, callback);
                } else {
                    callback.onFailed(error);
                }
            }

            @Override
            public void onError(int code, String message, String errorBody) {
                Log.e("AdKit", "RewardedVideoAdFetcher, onFailed: " + code + ", " + errorBody);
                RewardedAdError error;
                if (code == -1000) {
                    error = new RewardedAdError(RewardedAdError.CODE_NOT_FILL, "Request Error: " + code);
                } else if (code > 0) {
                    error = new RewardedAdError(code, message);
                } else {
                    error = new RewardedAdError(RewardedAdError.CODE_LOAD_FAILED, "Request Error: " + code);
                }
                callback.onFailed(error);
            }
        });

        return new CancellableFetch(request);
    }

    /**
     * The video is downloaded into AssetCache before the ad counts as loaded: a rewarded video is
     * only played from the cache.
     */
    public static void cacheVideo(AdResponse response, Creative.Video video, LoadCallback callback) {
        // Uses the SDK-wide Context from AdSdk. video.getUrl() must be non-empty, which the
        // callers' checks ensure before calling this.
        VideoCacheManager.getInstance().load(AdSdk.getInstance().getContext(), video.getUrl(),
                new VideoCacheManager.CacheCallback() {
                    @Override
                    public void onCached(String originUrl, String cacheRelativePath) {
                        // The cached path is not passed on; the LoadedAd carries the original
                        // response and video.
                        callback.onLoaded(new LoadedAd(response, video));
                    }

                    @Override
                    public void onFailed(String originUrl) {
                        // A failed download is reported as CODE_CACHE_MISS rather than no fill,
                        // even though the server did return an ad.
                        callback.onFailed(new RewardedAdError(RewardedAdError.CODE_CACHE_MISS, "Video cache failed"));
                    }
                });
    }

    /**
     * Adapts an InitCall to FetchTask. request must be non-null for cancel to work.
     */
    public static class CancellableFetch implements FetchTask {

        public final InitCall request;

        public CancellableFetch(InitCall request) {
            this.request = request;
        }

        @Override
        public void cancel() {
            // Forwards directly without a null check.
            request.cancel();
        }
    }
}
