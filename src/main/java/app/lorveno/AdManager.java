/*
 * Runs SDK startup as at most one in-flight init request, tracked in call. Success copies the
 * answer into the shared SdkConfig and HostConfig singletons before the listener is told, while
 * failure only logs and leaves config null so a later retry can try again.
 */
package app.lorveno;

import android.app.Application;
import android.util.Log;

import app.offline.ApiCallback;
import app.offline.InitCall;
import app.offline.InitResponse;
import app.offline.SdkInitializer;

/**
 * Holds the SDK init request and its answer. start() sends it; its answer fills SdkConfig and the
 * host map, then Listener.onReady. retry()/resume() send it again while not ready; cancel() drops a
 * pending one.
 */
public class AdManager {

    public interface Listener {
        void onReady();
    }

    public final Application application;
    public final AdSettings settings;
    public final Listener listener;
    public InitResponse config;
    public InitCall call;

    public AdManager(Application application, AdSettings settings, Listener listener) {
        this.application = application;
        this.settings = settings;
        this.listener = listener;
    }

    public void start() {
        // A pending request is not duplicated; either callback or cancel clears call, which lets
        // start run again.
        if (call != null) return;
        call = SdkInitializer.initSdk(settings.getAppKey(), settings.getAppSecret(),
                SdkConfig.getInstance().advertiserId, new ApiCallback<InitResponse>() {
                    @Override
                    public void onSuccess(InitResponse response) {
                        call = null;
                        config = response;
                        SdkConfig sdkConfig = SdkConfig.getInstance();
                        sdkConfig.appKey = settings.getAppKey();
                        sdkConfig.adUnits = response.getUnits();
                        sdkConfig.adConfig = response.getAdConfig();
                        sdkConfig.publisher = response.getPublisher();
                        // Without a host map the resolver keeps whatever map it already had.
                        if (response.getHostMap() != null) {
                            HostConfig.getInstance().getResolver().setHostMap(response.getHostMap());
                        }
                        // Called last, so onReady can already read the filled SdkConfig and
                        // getConfig().
                        listener.onReady();
                    }

                    @Override
                    public void onError(int code, String message, String body) {
                        call = null;
                        // Failure calls no listener; isReady stays false until a later start
                        // succeeds.
                        Log.e("AdFly", "init failed: " + code + " " + message);
                    }
                });
    }

    public boolean isReady() {
        return config != null;
    }

    public InitResponse getConfig() {
        return config;
    }

    public void retry() {
        if (!isReady()) start();
    }

    public void resume() {
        retry();
    }

    public void cancel() {
        if (call != null) {
            // Nulled after cancelling so the next start() sends a new request.
            call.cancel();
            call = null;
        }
    }
}
