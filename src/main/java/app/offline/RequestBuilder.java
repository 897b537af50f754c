/*
 * Collects request parameters in insertion order along with a header map. It renders them either
 * as a JSON object body through Gson or as query parameters appended to the url.
 */
package app.offline;

import android.net.Uri;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Parameters of one AdFly request: sent as a JSON body (getBody) or as a query (build).
 */
public class RequestBuilder {
    public final String url;
    /**
     * LinkedHashMap keeps the order of add calls, which becomes the order of JSON fields and query
     * parameters. Adding an existing key again replaces its value but keeps its first position.
     */
    public final Map<String, Object> params = new LinkedHashMap<>();
    public final Map<String, String> headers = new HashMap<>();

    public RequestBuilder(String url) {
        this.url = url;
    }

    public RequestBuilder add(String key, Object value) {
        params.put(key, value);
        return this;
    }

    public String getUrl() {
        return url;
    }

    public Map<String, Object> getParams() {
        return params;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public String getBody() {
        return new Gson().toJson(params);
    }

    /**
     * The url with the parameters as its query, for GET requests.
     */
    public String build() {
        Uri.Builder builder = Uri.parse(url).buildUpon();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            // String.valueOf turns a null value into the text null, and the Uri builder
            // percent-encodes both keys and values.
            builder.appendQueryParameter(entry.getKey(), String.valueOf(entry.getValue()));
        }
        return builder.build().toString();
    }
}
