package app.offline;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;

import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * AdFly API requests: run on the shared pool, answered through ApiResponseHandler, and delivered
 * to the callback on the main thread unless the call was canceled.
 */
public class HttpClient {

    public static int timeout = 15000;

    /**
     * Posts the params as JSON, signed like the stats upload: "?sign=" md5(body + appSecret).
     */
    public static <T> InitCall sendRequest(String url, Map<String, Object> params, String appSecret,
                                           ResponseParser<T> parser, ApiCallback<T> callback) {
        String body = new Gson().toJson(params);
        return request(url + "?sign=" + Hashing.md5(body + appSecret), body, null, parser, callback);
    }

    public static <T> InitCall get(String url, Map<String, String> headers, ResponseParser<T> parser, ApiCallback<T> callback) {
        return request(url, null, headers, parser, callback);
    }

    public static <T> InitCall post(String url, String json, ResponseParser<T> parser, ApiCallback<T> callback) {
        return request(url, json, null, parser, callback);
    }

    public static <T> InitCall request(String url, String json, Map<String, String> headers,
                                       ResponseParser<T> parser, ApiCallback<T> callback) {
        InitCall call = new InitCall();
        ApiResponseHandler<T> handler = new ApiResponseHandler<>(parser, onMainThread(call, callback));
        call.future = ExecutorHolder.getExecutor().submit(() -> {
            HttpClient2.HttpRequestBuilder builder = new HttpClient2.HttpRequestBuilder(url).timeout(timeout);
            if (headers != null) {
                builder.headers.putAll(headers);
            }
            if (json != null) {
                builder.addHeader("Content-Type", "application/json;charset=UTF-8");
                builder.setBody(json.getBytes(StandardCharsets.UTF_8));
            }
            HttpClient2.HttpResponse<String> response;
            try {
                response = builder.build().execute();
            } catch (Exception e) {
                handler.onFailure(null, e);
                return;
            }
            if (response.code / 100 == 2) {
                handler.handleResponse(response.body);
            } else {
                handler.onFailure(response, null);
            }
        });
        return call;
    }

    public static <T> ApiCallback<T> onMainThread(InitCall call, ApiCallback<T> callback) {
        Handler main = new Handler(Looper.getMainLooper());
        return new ApiCallback<T>() {
            @Override
            public void onSuccess(T result) {
                main.post(() -> {
                    if (!call.canceled && callback != null) callback.onSuccess(result);
                });
            }

            @Override
            public void onError(int code, String message, String body) {
                main.post(() -> {
                    if (!call.canceled && callback != null) callback.onError(code, message, body);
                });
            }
        };
    }
}
