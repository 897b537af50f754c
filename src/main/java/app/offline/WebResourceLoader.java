/*
 * Builds a WebView resource response from offline data. A request for the page itself (url matches
 * referer) takes the preloaded HTML stream, waiting up to 3 s for a preload still in progress;
 * with no preload entry it reads from OfflineCache only when useLegacy is set. Any other URL is
 * read with OfflineCache.loadResource. Headers keep the first value of each name, and the MIME
 * type comes from the URL's extension, then from Content-Type, then defaults to text/html for the
 * page. The status is always 200 "ok" with utf-8, and the result is null when no stream was found.
 */
package app.offline;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WebResourceLoader {

    public static WebResourceResponse buildResponse(Context context, String url, String referer,
                                                    Map<String, String> headers, boolean useLegacy) {
        String mimeType = null;
        String encoding = "utf-8";
        InputStream dataStream = null;
        boolean isOfflineHtml = UrlUtils.isSameUrl(url, referer);

        if (isOfflineHtml) {
            Boolean done = HtmlPreloadCache.getInstance().getState(referer);
            Object locker = HtmlPreloadCache.getInstance().getLock(referer);

            // A null state or lock means no preload entry exists for this page.
            if (done == null || locker == null) {
                if (useLegacy)
                    dataStream = OfflineCache.get(context).loadHtml(url, headers, useLegacy);
            } else {
                System.currentTimeMillis();

                // give a preload that is still running a short time to finish
                synchronized (locker) {
                    // The state is read again under the lock, so a preload that finished after the
                    // first read is not waited for; otherwise this waits until notified or 3000 ms
                    // pass. After an interrupt it goes on.
                    if (!HtmlPreloadCache.getInstance().getState(referer)) {
                        try {
                            locker.wait(3000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }

                dataStream = HtmlPreloadCache.getInstance().getStream(referer);

                System.currentTimeMillis();
            }
        } else {
            dataStream = OfflineCache.get(context).loadResource(referer, url);
        }

        if (dataStream == null) {
            return null;
        }

        Map<String, String> responseHeaders = new HashMap<>();

        // Headers stored by the cache take precedence; the stream's own headers are used only when
        // none are stored.
        Map<String, List<String>> rawHeaders = OfflineCache.get(context).getHeaders(url);

        if (rawHeaders == null && dataStream instanceof ResourceFetcher.BufferedResponseStream) {
            rawHeaders = ((ResourceFetcher.BufferedResponseStream) dataStream).getHeaders();
        }

        if (rawHeaders != null) {
            for (Map.Entry<String, List<String>> header : rawHeaders.entrySet()) {
                String name = header.getKey();
                List<String> valueList = header.getValue();

                if (valueList == null) {
                    continue;
                }

                // A header with an empty value list is sent as an empty string.
                responseHeaders.put(name, valueList.size() > 0 ? valueList.get(0) : "");
            }
        }

        String ext = MimeTypeMap.getFileExtensionFromUrl(url);
        mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);

        if (TextUtils.isEmpty(mimeType)) {
            for (Map.Entry<String, String> header : responseHeaders.entrySet()) {
                String name = header.getKey();
                String value = header.getValue();

                if ("Content-Type".equalsIgnoreCase(name)) {
                    mimeType = value;

                    // "text/css; charset=utf-8" gives "text/css". A value whose part before ";"
                    // itself contains "charset" gives null; a value with no ";" is kept whole.
                    if (mimeType != null && mimeType.contains(";")) {
                        mimeType = mimeType.substring(0, mimeType.indexOf(";"));

                        if (mimeType.contains("charset")) {
                            mimeType = null;
                        }
                    }

                    break;
                }
            }
        }

        // Only the page request gets the text/html fallback; a sub-resource can still end up with
        // a null MIME type.
        if (TextUtils.isEmpty(mimeType) && UrlUtils.isSameUrl(url, referer)) {
            mimeType = "text/html";
        }

        responseHeaders.toString();

        return new WebResourceResponse(mimeType, encoding, 200, "ok", responseHeaders, dataStream);
    }

    /**
     * Passes an empty header map, which only the legacy HTML path receives.
     */
    public static WebResourceResponse interceptRequest(WebView view, String url, String referer, boolean useLegacy) {
        return buildResponse(view.getContext(), url, referer, new HashMap<String, String>(), useLegacy);
    }
}
