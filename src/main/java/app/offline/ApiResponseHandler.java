/*
 * Turns the outcome of an HTTP call into calls on an ApiCallback. onFailure maps HTTP status
 * ranges and transport errors to fixed negative codes. handleResponse reads a JSON body, treats a
 * status of 0 as success and passes the parsed data to onSuccess; otherwise it reports the
 * server's code and message to onError. With a null callback neither method reports anything.
 */
package app.offline;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import android.text.TextUtils;

public class ApiResponseHandler<T> {

    public final ResponseParser<T> parser;
    public final ApiCallback<T> callback;

    public ApiResponseHandler(ResponseParser<T> parser, ApiCallback<T> callback) {
        this.parser = parser;
        this.callback = callback;
    }


    /**
     * response may be null, which counts as code -1 and falls to the last branch; the raw body, or
     * null, is always the third argument.
     */
    public void onFailure(HttpClient.HttpResponse<String> response, Throwable error) {
        if (callback != null) {
            int responseCode = response != null ? response.code : -1;
            String message = response != null ? response.body : null;

            int errorCode;
            // Example: 404 gives -1005 and 503 gives -1002, both with an empty message string.
            if (responseCode >= 400 && responseCode < 500) {
                errorCode = -1005;
            } else if (responseCode >= 500 && responseCode < 600) {
                errorCode = -1002;
            } else {
                // Any other code, including -1 and 3xx: a message containing "timeout" in any
                // case, e.g. "connect timeout", gives -1003, but "Read timed out" lacks that word
                // and gives -1001 with the error's message.
                if (error == null || error.getMessage() == null || !error.getMessage().toLowerCase().contains("timeout")) {
                    callback.onError(-1001, error != null ? error.getMessage() : "", message);
                } else {
                    callback.onError(-1003, "", message);
                }
                return;
            }
            callback.onError(errorCode, "", message);
        }
    }

    /**
     * The status comes from "code", else "ret", else -1000. Only 0 is success, and the whole JSON
     * element, not a data field, goes to parser.parse, which is skipped when callback is null.
     */
    public void handleResponse(String responseBody) {
        try {
            JsonElement json = JsonParser.parseString(responseBody);

            JsonObject jsonObject = json.getAsJsonObject();
            int code;

            if (jsonObject.has("code")) {
                code = jsonObject.get("code").getAsInt();
            } else if (jsonObject.has("ret")) {
                code = jsonObject.get("ret").getAsInt();
            } else {
                code = -1000;
            }

            if (code == 0) {
                if (callback != null) {
                    T data = parser.parse(json);
                    callback.onSuccess(data);
                }
            } else {
                // The message is the first non-empty value among user_msg, message, msg and error.
                // A field that is not a string primitive throws, which stops the search and keeps
                // what was found so far.
                String message = null;
                try {
                    if(jsonObject.has("user_msg")){
                        message = jsonObject.get("user_msg").getAsString();
                    }
                    if (TextUtils.isEmpty(message)){
                        if(jsonObject.has("message")){
                            message = jsonObject.get("message").getAsString();
                        }
                    }
                    if (TextUtils.isEmpty(message)){
                        if(jsonObject.has("msg")){
                            message = jsonObject.get("msg").getAsString();
                        }
                    }
                    if (TextUtils.isEmpty(message)){
                        if(jsonObject.has("error")){
                            message = jsonObject.get("error").getAsString();
                        }
                    }
                } catch (Exception ignored) { }
                if (callback != null) {
                    callback.onError(code, message, responseBody);
                }
            }
        } catch (Exception e) {
            // Reached when the body is not JSON, is not an object (e.g. an array), or has a
            // non-numeric code, and also when parser.parse or onSuccess throws; each reports -1000
            // with a fixed message and the raw body.
            if (callback != null) {
                callback.onError(-1000, "Gửi yêu cầu thất bại", responseBody);
            }
        }
    }
}
