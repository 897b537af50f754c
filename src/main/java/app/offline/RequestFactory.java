/*
 * Wraps a GET request in a Callable, so the caller chooses the thread and the time it runs.
 */
package app.offline;

import java.util.Map;
import java.util.concurrent.Callable;

public class RequestFactory {
    /**
     * A GET of url, run when the Callable is called.
     */
    public static Callable<HttpClient.HttpResponse<String>> create(String url, Map<String, String> headers) {
        return () -> {
            // Nothing is sent until call() runs. A null header map adds no headers, and any
            // exception from execute escapes through call().
            HttpClient.HttpRequestBuilder builder = new HttpClient.HttpRequestBuilder(url);
            if (headers != null) {
                builder.headers.putAll(headers);
            }
            return builder.build().execute();
        };
    }
}
