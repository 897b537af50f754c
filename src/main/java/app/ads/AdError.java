package app.ads;

import app.lorveno.AdFailure;

public class AdError implements AdFailure {
    public static final AdError TIMEOUT = new AdError(5001, "Ad timeout");
    public static final AdError NOT_ALLOWED = new AdError(5011, "Placement not allowed");

    private final int code;
    private final String message;

    public AdError(int code, String message) {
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
        return "AdError{" + code + ", " + message + "}";
    }
}
