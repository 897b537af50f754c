/*
 * Builds and sends the SDK's four ad queries, all the same way. Each reads the app key and secret
 * from the SDK config and fills a RequestBuilder with the shared device and request parameters. It
 * adds an optional numeric widget id, then passes URL, parameters, secret and a typed
 * JsonResponseParser to HttpClient.sendRequest. The methods differ only in endpoint path and in
 * the bean class the JSON reply is parsed into, so a change to the shared parameters must be made
 * in all four. Results reach the caller through the ApiCallback; the InitCall from sendRequest is
 * returned unchanged.
 */
package app.offline;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import app.adbean.InteractiveAdBean;
import app.adbean.LandingPageAdBean;
import app.adbean.PopupBannerAdBean;
import app.lorveno.AdSdk;
import app.lorveno.SdkConfig;

import com.adfly.sdk.interactive.bean.RandomInteractiveAdBean;

public class AdRequests {

    /**
     * Queries the landing-page endpoint and delivers a LandingPageAdBean to callback. A null or
     * empty widgetId means no widgetId parameter is sent.
     */
    public static InitCall queryLandingPage(Context context, final String widgetId, ApiCallback<LandingPageAdBean> callback) {
        String appKey = AdSdk.getInstance().getConfig().getAppKey();
        String appSecret = AdSdk.getInstance().getConfig().getAppSecret();

        // An empty key or secret is only logged; the request is still built and sent with the
        // empty values.
        if (TextUtils.isEmpty(appKey) || TextUtils.isEmpty(appSecret)) {
            Log.e("AdFly", "error: appKey or appSecret is empty");
        }

        RequestBuilder builder = new RequestBuilder("https://api.adfly.global/api/ig/sdk/lp/query");
        builder.add("appKey", appKey);
        // Nonce and timestamp are produced anew on every call rather than cached; the nonce is six
        // characters long.
        builder.add("nonce", NetworkUtils.randomString(6));
        builder.add("timestamp", System.currentTimeMillis());
        // deviceId and advertiserId both carry SdkConfig's advertiserId, read from the singleton
        // at call time.
        builder.add("deviceId", SdkConfig.getInstance().advertiserId);
        builder.add("network", NetworkUtils.getNetworkName(context));
        builder.add("sdkVersion", "2.1");
        builder.add("advertiserId", SdkConfig.getInstance().advertiserId);
        // The id is sent as an int: "42" becomes 42, while a value that does not parse, such as
        // "abc" or "4.2", is dropped silently and the request goes out without widgetId.
        if (!TextUtils.isEmpty(widgetId)) {
            try {
                builder.add("widgetId", Integer.parseInt(widgetId));
            } catch (Exception ignored){}
        }
        // The secret goes to sendRequest as its own argument and is never added to the parameter
        // map built above.
        return HttpClient.sendRequest(
                builder.getUrl(),
                builder.getParams(),
                appSecret,
                new JsonResponseParser<>(LandingPageAdBean.class),
                callback
        );
    }

    /**
     * Same steps as queryLandingPage against the popup banner endpoint, parsing into
     * PopupBannerAdBean.
     */
    public static InitCall queryPopupBanner(Context context, final String widgetId, ApiCallback<PopupBannerAdBean> callback) {
        String appKey = AdSdk.getInstance().getConfig().getAppKey();
        String appSecret = AdSdk.getInstance().getConfig().getAppSecret();

        if (TextUtils.isEmpty(appKey) || TextUtils.isEmpty(appSecret)) {
            Log.e("AdFly", "error: appKey or appSecret is empty");
        }

        RequestBuilder builder = new RequestBuilder("https://api.adfly.global/api/ig/sdk/popupbanner/query");
        builder.add("appKey", appKey);
        builder.add("nonce", NetworkUtils.randomString(6));
        builder.add("timestamp", System.currentTimeMillis());
        builder.add("deviceId", SdkConfig.getInstance().advertiserId);
        builder.add("network", NetworkUtils.getNetworkName(context));
        builder.add("sdkVersion", "2.1");
        builder.add("advertiserId", SdkConfig.getInstance().advertiserId);
        if (!TextUtils.isEmpty(widgetId)) {
            try {
                builder.add("widgetId", Integer.parseInt(widgetId));
            } catch (Exception ignored){}
        }
        return HttpClient.sendRequest(
                builder.getUrl(),
                builder.getParams(),
                appSecret,
                new JsonResponseParser<>(PopupBannerAdBean.class),
                callback
        );
    }

    /**
     * Same steps against the base ad query endpoint, parsing into InteractiveAdBean.
     */
    public static InitCall queryAds(Context context, final String widgetId, ApiCallback<InteractiveAdBean> callback) {
        String appKey = AdSdk.getInstance().getConfig().getAppKey();
        String appSecret = AdSdk.getInstance().getConfig().getAppSecret();

        if (TextUtils.isEmpty(appKey) || TextUtils.isEmpty(appSecret)) {
            Log.e("AdFly", "error: appKey or appSecret is empty");
        }

        RequestBuilder builder = new RequestBuilder("https://api.adfly.global/api/ig/sdk/query");
        builder.add("appKey", appKey);
        builder.add("nonce", NetworkUtils.randomString(6));
        builder.add("timestamp", System.currentTimeMillis());
        builder.add("deviceId", SdkConfig.getInstance().advertiserId);
        builder.add("network", NetworkUtils.getNetworkName(context));
        builder.add("sdkVersion", "2.1");
        builder.add("advertiserId", SdkConfig.getInstance().advertiserId);
        if (!TextUtils.isEmpty(widgetId)) {
            try {
                builder.add("widgetId", Integer.parseInt(widgetId));
            } catch (Exception ignored){}
        }
        return HttpClient.sendRequest(
                builder.getUrl(),
                builder.getParams(),
                appSecret,
                new JsonResponseParser<>(InteractiveAdBean.class),
                callback
        );
    }

    /**
     * Same steps against the v2 query endpoint; its result type RandomInteractiveAdBean comes from
     * a package outside app.adbean.
     */
    public static InitCall queryRandomInteractiveAd(Context context, final String widgetId, ApiCallback<RandomInteractiveAdBean> callback) {
        String appKey = AdSdk.getInstance().getConfig().getAppKey();
        String appSecret = AdSdk.getInstance().getConfig().getAppSecret();

        if (TextUtils.isEmpty(appKey) || TextUtils.isEmpty(appSecret)) {
            Log.e("AdFly", "error: appKey or appSecret is empty");
        }

        RequestBuilder builder = new RequestBuilder("https://api.adfly.global/api/ig/sdk/query/v2");
        builder.add("appKey", appKey);
        builder.add("nonce", NetworkUtils.randomString(6));
        builder.add("timestamp", System.currentTimeMillis());
        builder.add("deviceId", SdkConfig.getInstance().advertiserId);
        builder.add("network", NetworkUtils.getNetworkName(context));
        builder.add("sdkVersion", "2.1");
        builder.add("advertiserId", SdkConfig.getInstance().advertiserId);
        if (!TextUtils.isEmpty(widgetId)) {
            try {
                builder.add("widgetId", Integer.parseInt(widgetId));
            } catch (Exception ignored){}
        }
        return HttpClient.sendRequest(
                builder.getUrl(),
                builder.getParams(),
                appSecret,
                new JsonResponseParser<>(RandomInteractiveAdBean.class),
                callback
        );
    }
}
