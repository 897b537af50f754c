/*
 * The error type for the rewarded-video path. It has fixed codes in the 5000 range, shared
 * instances for the common fixed failures, and constructors for any other code or for copying an
 * AdError.
 */
package ads.rewardvideo;

import app.adloader.BaseAdError;
import app.lorveno.AdError;

public class RewardedAdError extends BaseAdError {

    /**
     * Every code below sits just above CODE_BASE. 5008 is not assigned in this class.
     */
    public static final int CODE_BASE = 5000;

    public static final int CODE_TIMEOUT = 5001;
    public static final int CODE_AD_INVALID = 5002;
    public static final int CODE_NOT_FILL = 5003;
    public static final int CODE_CACHE_MISS = 5004;
    public static final int CODE_LOAD_FAILED = 5005;
    public static final int CODE_NETWORK_ERROR = 5006;
    public static final int CODE_SERVER_ERROR = 5007;
    /**
     * Codes 5004 to 5007 and CODE_SHOWING have no shared instance, so they are raised through the
     * (int, String) constructor.
     */
    public static final int CODE_SHOWING = 5009;
    public static final int CODE_NOT_INITIALIZED = 5010;
    public static final int CODE_INVALID_UNIT = 5011;

    /**
     * Shared instances for fixed failures. Errors with dynamic text, such as passed-through server
     * codes, are built as new instances.
     */
    public static final RewardedAdError TIMEOUT = new RewardedAdError(CODE_TIMEOUT, "Ad timeout");
    public static final RewardedAdError AD_INVALID = new RewardedAdError(CODE_AD_INVALID, "Ad invalid");
    /**
     * Sharing instances works because BaseAdError's code and message are final. toString gives
     * "5003: Not fill".
     */
    public static final RewardedAdError NOT_FILL = new RewardedAdError(CODE_NOT_FILL, "Not fill");
    public static final RewardedAdError NOT_INITIALIZED = new RewardedAdError(CODE_NOT_INITIALIZED, "sdk is not initialize finished");
    public static final RewardedAdError INVALID_UNIT_ID = new RewardedAdError(CODE_INVALID_UNIT, "Invalid UnitId");

    public RewardedAdError(int code, String message) {
        super(code, message);
    }

    /**
     * Copies code and message from errorInfo, which must not be null.
     */
    public RewardedAdError(AdError errorInfo) {
        // An incoming code such as 5003 is kept as it is, so it still matches CODE_NOT_FILL. No
        // range check is made.
        super(errorInfo.getCode(), errorInfo.getMessage());
    }
}
