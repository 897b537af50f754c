package app.offline;

import java.util.List;
import java.util.Map;

/**
 * What HttpClient2.execute answers: status code, body text and response headers.
 */
public class HttpResponse extends HttpClient2.HttpResponse<String> {
    public final Map<String, List<String>> headers;

    public HttpResponse(int code, String body, Map<String, List<String>> headers) {
        this.code = code;
        this.body = body;
        this.headers = headers;
    }

    public boolean isSuccessful() {
        return code >= 200 && code < 300;
    }
}
