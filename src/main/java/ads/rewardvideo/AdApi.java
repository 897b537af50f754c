/*
 * Builds the ad server requests for preloading, fetching a rewarded video and listing feedback
 * entries. Each request goes to HttpClient with a JSON parser for the expected reply type and the
 * caller's callback. The returned InitCall lets the caller cancel the request.
 */
package ads.rewardvideo;

import android.text.TextUtils;

import app.lorveno.SdkConfig;
import com.adfly.sdk.AdResponse;
import app.offline.AdPayload;
import app.offline.ApiCallback;
import app.offline.HttpClient;
import app.offline.InitCall;
import app.offline.JsonResponseParser;
import app.offline.RequestBuilder;

public class AdApi {

    public static InitCall preloadAd(String wid, ApiCallback<AdPayload> callback) {
        String url = "https://api.adserver.example/advert/preload";

        RequestBuilder builder = new RequestBuilder(url);
        // wid is optional. Null or empty skips the parameter. A non-numeric value such as "abc"
        // makes parseInt throw; that is swallowed and the request still goes out without wid.
        if (!TextUtils.isEmpty(wid)) {
            try {
                builder.add("wid", Integer.parseInt(wid));
            } catch (Exception ignored) {}
        }

        return HttpClient.get(builder.build(), builder.getHeaders(),
                new JsonResponseParser<>(AdPayload.class),
                callback);
    }

    public static InitCall fetchRewardedVideo(String wid, ApiCallback<AdResponse> callback) {
        String url = "https://api.adserver.example/advert/rewarded_video";

        // source is always "self", and this reply is parsed with the "data" key, unlike the
        // preload reply.
        RequestBuilder builder = new RequestBuilder(url)
                .add("source", "self");
        if (!TextUtils.isEmpty(wid)) {
            try {
                builder.add("wid", Integer.parseInt(wid));
            } catch (Exception ignored) {}
        }

        return HttpClient.post(builder.build(), builder.getBody().toString(),
                new JsonResponseParser<>(AdResponse.class, "data"),
                callback);
    }

    public static InitCall fetchFeedbackList(ApiCallback<FeedbackContent[]> callback) {
        String appKey = SdkConfig.getInstance().appKey;
        // With no app key this returns null and never calls the callback, so callers must check
        // the result before cancelling it.
        if (TextUtils.isEmpty(appKey)) return null;

        // appKey is sent as a query parameter.
        String url = "https://api.adserver.example/api/feedback/content/list";
        RequestBuilder builder = new RequestBuilder(url)
                .add("appKey", appKey);

        return HttpClient.get(builder.build(), builder.getHeaders(),
                new JsonResponseParser<>(FeedbackContent[].class, "data"),
                callback);
    }
}
