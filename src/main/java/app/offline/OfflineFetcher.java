/*
 * Sends GET requests for a page or a sub-resource, made conditional by the validators stored for
 * that URL. When both a cached copy and stored headers exist, the first Last-Modified and ETag
 * values become If-Modified-Since and If-None-Match. Caller headers are copied except User-Agent,
 * and Cache-Control max-age=0 is always added. fetchHtml and fetchResource differ only in the flag
 * passed to CacheDirs.getCachedPath and in their log text. Either returns the response, or null
 * after logging when execution throws.
 */
package app.offline;

import android.content.Context;
import android.util.Log;

import java.util.List;
import java.util.Map;

public class OfflineFetcher {

    /**
     * Only supplies stored headers for a URL; the request itself uses a separate HttpClient.
     */
    public final OfflineStore store;

    public OfflineFetcher(OfflineStore store) {
        this.store = store;
    }

    public HttpResponse fetchHtml(Context context, String url, Map<String, String> header, long timeoutMillis) {
        String path = CacheDirs.getCachedPath(context, url, true);
        Map<String, List<String>> headers = store.readHeaders(url);

        String lastModified = null;
        String eTag = null;

        // validators are only sent when a cached copy exists
        if (null != path && null != headers) {
            for (Map.Entry<String, List<String>> kv : headers.entrySet()) {
                String name = kv.getKey();
                List<String> valueList = kv.getValue();

                // Headers with no values are skipped; if a name appears more than once in
                // different case, the last one read wins.
                if (valueList == null || valueList.size() == 0) {
                    continue;
                }

                if (name.equalsIgnoreCase("Last-Modified")) {
                    lastModified = valueList.get(0);
                } else if (name.equalsIgnoreCase("ETag")) {
                    eTag = valueList.get(0);
                }
            }
        }

        // timeoutMillis is cast to int, so only values up to Integer.MAX_VALUE keep their size.
        HttpClient.HttpRequestBuilder builder = new HttpClient.HttpRequestBuilder(url)
                .timeout((int) timeoutMillis);

        if (header != null) {
            for (Map.Entry<String, String> kv : header.entrySet()) {
                String key = kv.getKey();

                // User-Agent is dropped whatever its case, and an entry with a null key is
                // skipped.
                if (null != key && !key.equalsIgnoreCase("User-Agent")) {
                    builder.addHeader(kv.getKey(), kv.getValue());
                }
            }
        }

        if (lastModified != null) {
            builder.addHeader("If-Modified-Since", lastModified);
        }

        if (eTag != null) {
            builder.addHeader("If-None-Match", eTag);
        }

        builder.addHeader("Cache-Control", "max-age=0");

        // Start time used only for the elapsed seconds in the error log.
        long started = System.currentTimeMillis();

        HttpClient client = builder.build();
        try {
            HttpResponse response = client.execute();
            UrlUtils.stripQuery(url);
            response.isSuccessful();
            System.currentTimeMillis();

            return response;
        } catch (Exception ex) {
            // Milliseconds to seconds, so 2500 ms is logged as 2.5s.
            float used = (System.currentTimeMillis() - started) / 1000.0f;
            Log.e("OfflineFetcher",
                    "download html: " + UrlUtils.stripQuery(url) + " error , used: " + used + "s\n" + ex.getLocalizedMessage());
        }

        return null;
    }

    /**
     * Same steps as fetchHtml, except that the cached path is looked up with false instead of
     * true.
     */
    public HttpResponse fetchResource(Context context, String url, Map<String, String> header, long timeoutMillis) {
        String path = CacheDirs.getCachedPath(context, url, false);
        Map<String, List<String>> headers = store.readHeaders(url);

        String lastModified = null;
        String eTag = null;

        // validators are only sent when a cached copy exists
        if (null != path && null != headers) {
            for (Map.Entry<String, List<String>> kv : headers.entrySet()) {
                String name = kv.getKey();
                List<String> valueList = kv.getValue();

                if (valueList == null || valueList.size() == 0) {
                    continue;
                }

                if (name.equalsIgnoreCase("Last-Modified")) {
                    lastModified = valueList.get(0);
                } else if (name.equalsIgnoreCase("ETag")) {
                    eTag = valueList.get(0);
                }
            }
        }

        HttpClient.HttpRequestBuilder builder = new HttpClient.HttpRequestBuilder(url)
                .timeout((int) timeoutMillis);

        if (header != null) {
            for (Map.Entry<String, String> kv : header.entrySet()) {
                String key = kv.getKey();

                if (null != key && !key.equalsIgnoreCase("User-Agent")) {
                    builder.addHeader(kv.getKey(), kv.getValue());
                }
            }
        }

        if (lastModified != null) {
            builder.addHeader("If-Modified-Since", lastModified);
        }

        if (eTag != null) {
            builder.addHeader("If-None-Match", eTag);
        }

        builder.addHeader("Cache-Control", "max-age=0");

        long started = System.currentTimeMillis();

        HttpClient client = builder.build();
        try {
            HttpResponse response = client.execute();
            UrlUtils.stripQuery(url);
            response.isSuccessful();
            System.currentTimeMillis();

            return response;
        } catch (Exception ex) {
            float used = (System.currentTimeMillis() - started) / 1000.0f;
            Log.e("OfflineFetcher",
                    "download resource: " + UrlUtils.stripQuery(url) + " error , used: " + used + "s\n" + ex.getLocalizedMessage());
        }

        return null;
    }
}
