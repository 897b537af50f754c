/*
 * Runs the SDK's HTTP traffic over one shared OkHttp client. The static request path builds the
 * request on the shared executor and executes it synchronously through an HttpClient instance. It
 * sends 2xx bodies to ApiResponseHandler's handleResponse and everything else to its onFailure.
 * The caller's callback is wrapped so that results reach the main thread only while the InitCall
 * is not canceled. Every outgoing url passes through targetUrl, which may swap the host and then
 * the whole origin.
 */
package app.offline;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import app.lorveno.HostConfig;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * AdFly API requests: run on the shared pool, answered through ApiResponseHandler, and delivered
 * to the callback on the main thread unless the call was canceled. An instance is one HTTP
 * request (GET, or POST when a body is set), run on the caller's thread.
 */
public class HttpClient {

    public static int timeout = 15000;

    /**
     * Posts the params as JSON, signed like the stats upload: "?sign=" md5(body + appSecret).
     */
    public static <T> InitCall sendRequest(String url, Map<String, Object> params, String appSecret,
                                           ResponseParser<T> parser, ApiCallback<T> callback) {
        String body = new Gson().toJson(params);
        // Assumes url has no query yet. Example: params {} with secret s send the body "{}" to url
        // + "?sign=" + md5("{}s").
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
        // The task runs on a pool thread; future is assigned once submit returns, and
        // InitCall.cancel uses it to interrupt the task.
        call.future = ExecutorHolder.getExecutor().submit(() -> {
            HttpClient.HttpRequestBuilder builder = new HttpClient.HttpRequestBuilder(url).timeout(timeout);
            if (headers != null) {
                // Caller headers go first; for a JSON body, Content-Type is then set over any
                // caller value of that name.
                builder.headers.putAll(headers);
            }
            if (json != null) {
                builder.addHeader("Content-Type", "application/json;charset=UTF-8");
                builder.setBody(json.getBytes(StandardCharsets.UTF_8));
            }
            HttpClient.HttpResponse<String> response;
            try {
                response = builder.build().execute();
            } catch (Exception e) {
                // Connection failures, timeouts and malformed urls all arrive here with a null
                // response.
                handler.onFailure(null, e);
                return;
            }
            // Integer division maps 200..299 to 2; any other status, such as an unfollowed
            // redirect or an error, goes to onFailure with the response.
            if (response.code / 100 == 2) {
                handler.handleResponse(response.body);
            } else {
                handler.onFailure(response, null);
            }
        });
        return call;
    }

    public static <T> ApiCallback<T> onMainThread(InitCall call, ApiCallback<T> callback) {
        // Results are posted and never delivered inline, so callbacks always run on the main
        // looper even though the request ran on a pool thread.
        Handler main = new Handler(Looper.getMainLooper());
        return new ApiCallback<T>() {
            @Override
            public void onSuccess(T result) {
                main.post(() -> {
                    // canceled is read when the runnable runs, so a cancel made after the post but
                    // before it runs still suppresses delivery.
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

    /**
     * Where the SDK's requests go (set from AdSettings.serverUrl): when set, e.g.
     * "http://127.0.0.1:8080", every request goes to that origin with its own path and query.
     */
    public static String serverUrl;

    /**
     * One client serves all requests; execute derives per-call copies that share its connection
     * pool and dispatcher.
     */
    public static final OkHttpClient okHttp = new OkHttpClient();

    public static class HttpResponse<T> {
        public int code;
        public T body;
    }

    public static class DownloadResult {
        public int code;
        /**
         * Holds the response InputStream when filled by Downloader.
         */
        public Object body;
    }

    public static class HttpRequestBuilder {
        public final String url;
        /**
         * Replaced by HttpClient.timeout when the request is built through request().
         */
        public int timeout = 15000;
        public final Map<String, String> headers = new LinkedHashMap<>();
        public byte[] body;

        public HttpRequestBuilder(String url) {
            this.url = url;
        }

        public HttpRequestBuilder timeout(int millis) {
            this.timeout = millis;
            return this;
        }

        public HttpRequestBuilder addHeader(String name, String value) {
            headers.put(name, value);
            return this;
        }

        public HttpRequestBuilder setBody(byte[] body) {
            this.body = body;
            return this;
        }

        public HttpClient build() {
            return new HttpClient(this);
        }
    }

    public final HttpRequestBuilder request;

    public HttpClient(HttpRequestBuilder request) {
        this.request = request;
    }

    public app.offline.HttpResponse execute() throws IOException {
        // callTimeout caps the whole call, from resolving through reading the body; connect and
        // read timeouts of 0 give those phases no limit of their own.
        OkHttpClient client = okHttp.newBuilder()
                .callTimeout(request.timeout, TimeUnit.MILLISECONDS)
                .connectTimeout(0, TimeUnit.MILLISECONDS)
                .readTimeout(0, TimeUnit.MILLISECONDS)
                .build();
        Request.Builder builder = new Request.Builder().url(targetUrl(request.url));
        for (Map.Entry<String, String> header : request.headers.entrySet()) {
            builder.header(header.getKey(), header.getValue());
        }
        if (request.body != null) {
            // A body makes it a POST, otherwise it is a GET; the null media type leaves
            // Content-Type to the headers.
            builder.post(RequestBody.create(request.body, null));
        }
        // The body is read fully into memory before try-with-resources closes the response.
        try (Response response = client.newCall(builder.build()).execute()) {
            return new app.offline.HttpResponse(response.code(), response.body().bytes(), response.headers().toMultimap());
        }
    }

    /**
     * Applies the custom host map (CustomHostResolver), then serverUrl.
     */
    public static String targetUrl(String url) {
        // Throws IllegalArgumentException for a url that is not http or https.
        HttpUrl httpUrl = HttpUrl.get(url);
        String host = HostConfig.getInstance().resolveHostUrl(url);
        if (host != null) {
            // Only the host changes; the scheme, port, path and query stay.
            httpUrl = httpUrl.newBuilder().host(host).build();
        }
        if (serverUrl == null) {
            return httpUrl.toString();
        }
        String query = httpUrl.encodedQuery();
        // Example: a url with path /v1/init and query a=1 becomes serverUrl + "/v1/init?a=1"; the
        // original scheme, host, port and any fragment are dropped.
        return serverUrl + httpUrl.encodedPath() + (query != null ? "?" + query : "");
    }
}
