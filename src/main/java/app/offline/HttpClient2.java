package app.offline;

import java.io.IOException;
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
 * One HTTP request (GET, or POST when a body is set), run on the caller's thread.
 */
public class HttpClient2 {

    /**
     * Where the SDK's requests go (set from AdSettings.serverUrl): when set, e.g.
     * "http://127.0.0.1:8080", every request goes to that origin with its own path and query.
     */
    public static String serverUrl;

    public static final OkHttpClient okHttp = new OkHttpClient();

    public static class HttpResponse<T> {
        public int code;
        public T body;
    }

    public static class DownloadResult {
        public int code;
        public Object body;
    }

    public static class HttpRequestBuilder {
        public final String url;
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

        public HttpClient2 build() {
            return new HttpClient2(this);
        }
    }

    public final HttpRequestBuilder request;

    public HttpClient2(HttpRequestBuilder request) {
        this.request = request;
    }

    public app.offline.HttpResponse execute() throws IOException {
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
            builder.post(RequestBody.create(request.body, null));
        }
        try (Response response = client.newCall(builder.build()).execute()) {
            return new app.offline.HttpResponse(response.code(), response.body().bytes(), response.headers().toMultimap());
        }
    }

    /**
     * Applies the custom host map (CustomHostResolver), then serverUrl.
     */
    public static String targetUrl(String url) {
        HttpUrl httpUrl = HttpUrl.get(url);
        String host = HostConfig.getInstance().resolveHostUrl(url);
        if (host != null) {
            httpUrl = httpUrl.newBuilder().host(host).build();
        }
        if (serverUrl == null) {
            return httpUrl.toString();
        }
        String query = httpUrl.encodedQuery();
        return serverUrl + httpUrl.encodedPath() + (query != null ? "?" + query : "");
    }
}
