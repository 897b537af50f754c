/*
 * Builds deferred GET downloads that route the url through HttpClient.targetUrl and the shared
 * OkHttp client, and return the raw status and body stream.
 */
package app.offline;

import java.util.concurrent.Callable;

import okhttp3.Request;
import okhttp3.Response;

public class Downloader {

    /**
     * A GET of url, run when the Callable is called. The result's body is the response stream;
     * a response other than 200 is closed at once.
     */
    public static Callable<HttpClient.DownloadResult> download(String url) {
        // Nothing is sent until call(), and network errors are thrown from call(). On 200 the
        // response stays open, so whoever reads body must close that stream to free the
        // connection.
        return () -> {
            Request request = new Request.Builder().url(HttpClient.targetUrl(url)).build();
            Response response = HttpClient.okHttp.newCall(request).execute();
            HttpClient.DownloadResult result = new HttpClient.DownloadResult();
            result.code = response.code();
            result.body = response.body().byteStream();
            if (result.code != 200) {
                response.close();
            }
            return result;
        };
    }
}
