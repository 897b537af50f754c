/*
 * Holds a fully read HTTP response: the raw bytes, a UTF-8 text copy in body, the status and the
 * header map, with stream-like accessors over the bytes.
 */
package app.offline;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

/**
 * What HttpClient.execute answers: status code, body (as text, and as the bytes read) and
 * response headers.
 */
public class HttpResponse extends HttpClient.HttpResponse<String> {
    public final Map<String, List<String>> headers;
    public final byte[] data;

    public HttpResponse(int code, byte[] data, Map<String, List<String>> headers) {
        this.code = code;
        this.data = data;
        // Decoded as UTF-8 whatever charset the response declares.
        this.body = new String(data, StandardCharsets.UTF_8);
        this.headers = headers;
    }

    public boolean isSuccessful() {
        return code >= 200 && code < 300;
    }

    public int getStatusCode() {
        return code;
    }

    public Map<String, List<String>> getHeaders() {
        return headers;
    }

    public byte[] body() throws java.io.IOException {
        return data;
    }

    public InputStream getStream() {
        // Each call gives a fresh stream over the same bytes.
        return new ByteArrayInputStream(data);
    }

    public long getContentLength() {
        // The number of bytes actually read, not the Content-Length header.
        return data.length;
    }

    /** The body is read whole by execute, so nothing stays open. */
    public void disconnect() {
    }
}
