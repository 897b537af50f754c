/*
 * Builds the two splash POST requests. A RequestBuilder on a fixed endpoint collects parameters,
 * and its URL and JSON body go to HttpClient.post with a parser for the expected type. The result
 * reaches the ApiCallback, and the returned InitCall is the handle for cancelling the request.
 */
package app.nativevideo;

import android.text.TextUtils;

import app.offline.AdPayload;
import app.offline.ApiCallback;
import app.offline.HttpClient;
import app.offline.InitCall;
import app.offline.JsonResponseParser;
import app.offline.RequestBuilder;

import com.adfly.sdk.AdData;

/**
 * 开屏广告的请求
 */
public class SplashAdRequest {
    /**
     * Posts the request as JSON. The parser reads the ad from the "data" field of the response.
     */
    public static InitCall fetchSplashAd(String wid, ApiCallback<AdData> callback) {
        String action = "https://api.splash-ads.example/advert/splash";
        // source and version go only with this request; fetchPreload adds just wid.
        RequestBuilder builder = new RequestBuilder(action).add("source", "self")
                .add("version", "2.9.1");
        // wid is sent as an integer. An id that isn't numeric, such as "abc", is silently dropped
        // and the request goes out without wid.
        if (!TextUtils.isEmpty(wid)) {
            try {
                // parseInt accepts a sign, so "-5" goes out as -5. "12.0" or "3000000000" (beyond
                // int range) throws, and wid is omitted.
                builder.add("wid", Integer.parseInt(wid));
            } catch (Exception ignored) {
            }
        }
        // Read after every add, so both url and body include all parameters.
        String url = builder.getUrl();
        String jsonText = builder.getBody();
        JsonResponseParser<AdData> parser = new JsonResponseParser<>(AdData.class, new String[]{"data"});
        return HttpClient.post(url, jsonText, parser, callback);
    }

    /**
     * Same wid handling as fetchSplashAd, but the body comes from getBody() and the whole response
     * is parsed as AdPayload.
     */
    public static InitCall fetchPreload(String wid, ApiCallback<AdPayload> callback) {
        String action = "https://api.splash-ads.example/advert/preload";
        RequestBuilder builder = new RequestBuilder(action);
        if (!TextUtils.isEmpty(wid)) {
            try {
                builder.add("wid", Integer.parseInt(wid));
            } catch (Exception ignored) {
            }
        }
        String url = builder.getUrl();
        String jsonText = builder.getBody();
        // With an empty or non-numeric wid, this request adds no parameters of its own.
        JsonResponseParser<AdPayload> parser = new JsonResponseParser<>(AdPayload.class);
        return HttpClient.post(url, jsonText, parser, callback);
    }
}
