/*
 * Turns splash ad network requests into LoadCallback and PreloadCallback results. Each fetch
 * method starts a SplashAdRequest call and maps its error codes to a SplashAdError. For full
 * fetches it also checks that the AdData is valid, comes from the "ssp" source and carries a
 * native or video creative, then wraps it in a LoadedAd. Each method returns a FetchHandle around
 * the request call so the caller can cancel it. fetch and fetchExcluding issue the same request
 * and run the same checks.
 */
package app.nativevideo;

import android.util.Log;

import app.adloader.AdFetcher;
import app.adloader.FetchTask;
import app.adloader.LoadCallback;
import app.adloader.LoadedAd;
import app.adloader.PreloadCallback;
import app.offline.AdPayload;
import app.offline.ApiCallback;
import app.offline.ExpiryList;
import app.offline.InitCall;

import com.adfly.sdk.AdData;
import com.adfly.sdk.Creative;
import com.adfly.sdk.CreativeData;
import com.adfly.sdk.NativeCreative;
import com.adfly.sdk.VideoCreative;

import java.util.List;

/**
 * 开屏广告的内容读取
 */
public class SplashAdFetcher implements AdFetcher {

    /**
     * Cancel handle for one request; cancel is forwarded to the underlying InitCall.
     */
    public static class FetchHandle implements FetchTask {
        public final InitCall call;

        public FetchHandle(InitCall call) {
            this.call = call;
        }


        @Override
        public void cancel() {
            call.cancel();
        }
    }

    @Override
    public FetchTask fetchExcluding(String adUnitId, List<ExpiryList> excludes, final LoadCallback callback) {
        InitCall call = SplashAdRequest.fetchSplashAd(adUnitId, new ApiCallback<AdData>() {
            @Override
            public void onError(int code, String message, String errorBody) {
                // errorBody is only logged; just the code and message reach the SplashAdError.
                Log.e("SplashSdk", "SplashAdFetcher, onFailed: " + code + ", " + errorBody);
                SplashAdError error;
                // Code -1000 becomes a no-fill (5003), and codes above zero are kept with the
                // server message, so 404 stays 404. Zero and other negatives become 5005, so -1
                // gives "Request Error: -1".
                if (code == -1000) {
                    error = new SplashAdError(SplashAdError.ERROR_NO_FILL_CODE, "Request Error: " + code);
                } else if (code > 0) {
                    error = new SplashAdError(code, message);
                } else {
                    error = new SplashAdError(SplashAdError.ERROR_REQUEST_CODE, "Request Error: " + code);
                }
                callback.onFailed(error);
            }

            @Override
            public void onSuccess(AdData ad) {
                // loadedAd is non-null exactly when error stays null, so exactly one of onLoaded
                // and onFailed is called.
                LoadedAd loadedAd = null;
                SplashAdError error = null;
                if (ad != null && ad.isValid()) {
                    // Only the "ssp" source is accepted. Any other source, an invalid ad or a null
                    // ad is reported as no-fill, the same as a malformed creative.
                    if ("ssp".equals(ad.getSource())) {
                        loadedAd = wrapAd(ad);
                        if (loadedAd == null) {
                            // A valid ssp ad whose creative is neither native nor video ends up
                            // here.
                            Log.e("SplashSdk", "SplashAdFetcher, Data format is not standardized");
                            error = new SplashAdError(SplashAdError.ERROR_NO_FILL_CODE, "Data format is not standardized");
                        }
                    } else {
                        Log.e("SplashSdk", "SplashAdFetcher, Data format is not standardized");
                        error = new SplashAdError(SplashAdError.ERROR_NO_FILL_CODE, "Data format is not standardized");
                    }
                } else {
                    Log.e("SplashSdk", "SplashAdFetcher, Data format is not standardized");
                    error = new SplashAdError(SplashAdError.ERROR_NO_FILL_CODE, "Data format is not standardized");
                }
                if (error == null) {
                    callback.onLoaded(loadedAd);
                } else {
                    callback.onFailed(error);
                }
            }
        });
        return new FetchHandle(call);
    }

    @Override
    public FetchTask preload(String adUnitId, final PreloadCallback callback) {
        InitCall call = SplashAdRequest.fetchPreload(adUnitId, new ApiCallback<AdPayload>() {
            @Override
            public void onError(int code, String message, String errorBody) {
                SplashAdError error;
                // Same code mapping as the full fetch, but without logging.
                if (code == -1000) {
                    error = new SplashAdError(SplashAdError.ERROR_NO_FILL_CODE, "Request Error: " + code);
                } else if (code > 0) {
                    error = new SplashAdError(code, message);
                } else {
                    error = new SplashAdError(SplashAdError.ERROR_REQUEST_CODE, "Request Error: " + code);
                }
                callback.onFailed(error);
            }

            @Override
            public void onSuccess(AdPayload payload) {
               // Preload results are passed on as-is, without the validity and source checks that
               // fetch applies.
               callback.onLoaded(payload.getAdInfo(), payload.getItems());
            }
        });
        return new FetchHandle(call);
    }

    @Override
    public FetchTask fetch(String adUnitId, final LoadCallback callback) {
        InitCall call = SplashAdRequest.fetchSplashAd(adUnitId, new ApiCallback<AdData>() {
            @Override
            public void onError(int code, String message, String errorBody) {
                Log.e("SplashSdk", "SplashAdFetcher, onFailed: " + code + ", " + errorBody);
                SplashAdError error;
                // Mapped the same way as in fetchExcluding: -1000 to 5003, positive codes kept,
                // everything else to 5005.
                if (code == -1000) {
                    error = new SplashAdError(SplashAdError.ERROR_NO_FILL_CODE, "Request Error: " + code);
                } else if (code > 0) {
                    error = new SplashAdError(code, message);
                } else {
                    error = new SplashAdError(SplashAdError.ERROR_REQUEST_CODE, "Request Error: " + code);
                }
                callback.onFailed(error);
            }

            @Override
            public void onSuccess(AdData ad) {
                LoadedAd loadedAd = null;
                SplashAdError error = null;
                if (ad != null && ad.isValid()) {
                    if ("ssp".equals(ad.getSource())) {
                        loadedAd = wrapAd(ad);
                        if (loadedAd == null) {
                            Log.e("SplashSdk", "SplashAdFetcher, Data format is not standardized");
                            error = new SplashAdError(SplashAdError.ERROR_NO_FILL_CODE, "Data format is not standardized");
                        }
                    } else {
                        Log.e("SplashSdk", "SplashAdFetcher, Data format is not standardized");
                        error = new SplashAdError(SplashAdError.ERROR_NO_FILL_CODE, "Data format is not standardized");
                    }
                } else {
                    Log.e("SplashSdk", "SplashAdFetcher, Data format is not standardized");
                    error = new SplashAdError(SplashAdError.ERROR_NO_FILL_CODE, "Data format is not standardized");
                }
                if (error == null) {
                    callback.onLoaded(loadedAd);
                } else {
                    callback.onFailed(error);
                }
            }
        });
        return new FetchHandle(call);
    }

    /**
     * Returns a LoadedAd pairing the AdData with its native or video creative data. Any other
     * creative type, including a null creative, gives null, which callers report as no-fill.
     */
    public static LoadedAd wrapAd(AdData ad) {
        Creative creative = ad.getCreative();
        if (creative instanceof NativeCreative) {
            CreativeData.NativeData data = ((NativeCreative) creative).getData();
            return new LoadedAd(ad, data);
        } else if (creative instanceof VideoCreative) {
            CreativeData.VideoData data = ((VideoCreative) creative).getData();
            return new LoadedAd(ad, data);
        }
        return null;
    }
}
