/*
 * An immutable AdError that holds a code and a message. toString joins them: code 5001 and "Ad
 * timeout" give "5001: Ad timeout", and a null message prints "null".
 */
package app.adloader;

import app.lorveno.AdError;

/**
 * The loader's error: a code and a message.
 */
public class BaseAdError implements AdError {
    public final int code;
    public final String message;

    public BaseAdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public int getCode() {
        return code;
    }

    @Override
    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return code + ": " + message;
    }
}
