/*
 * Generic over the parsed type, e.g. ApiCallback<InitResponse> for SDK init and
 * ApiCallback<AdData> for a splash ad.
 */
package app.offline;

/**
 * Result of an AdFly API call: the parsed bean, or an error code (the server's non-zero code, or
 * ApiResponseHandler's -1000..-1005), its message and the response body.
 */
public interface ApiCallback<T> {
    void onSuccess(T result);

    void onError(int code, String message, String body);
}
