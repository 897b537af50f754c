/*
 * Represents an ad failure with a numeric code and a message. It serves as both a BaseAdError and
 * an AdFailure, and two shared constants cover the common cases.
 */
package app.ads;

import app.adloader.BaseAdError;
import app.lorveno.AdFailure;

public class AdError extends BaseAdError implements AdFailure {
    public static final AdError TIMEOUT = new AdError(5001, "Ad timeout");
    public static final AdError NOT_ALLOWED = new AdError(5011, "Placement not allowed");

    public AdError(int code, String message) {
        super(code, message);
    }
}
