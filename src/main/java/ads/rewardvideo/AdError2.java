package ads.rewardvideo;

import app.adloader.BaseAdError;
import app.lorveno.AdError;

public class AdError2 extends BaseAdError {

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
    public static final int CODE_PARSE_ERROR = 5009;
    public static final int CODE_NOT_INITIALIZED = 5010;
    public static final int CODE_INVALID_UNIT = 5011;

    /**
     * Shared instances for fixed failures. Errors with dynamic text, such as passed-through server
     * codes, are built as new instances.
     */
    public static final AdError2 TIMEOUT = new AdError2(CODE_TIMEOUT, "Ad timeout");
    public static final AdError2 AD_INVALID = new AdError2(CODE_AD_INVALID, "Ad invalid");
    public static final AdError2 NOT_FILL = new AdError2(CODE_NOT_FILL, "Not fill");
    public static final AdError2 NOT_INITIALIZED = new AdError2(CODE_NOT_INITIALIZED, "sdk is not initialize finished");
    public static final AdError2 INVALID_UNIT_ID = new AdError2(CODE_INVALID_UNIT, "Invalid UnitId");

    public AdError2(int code, String message) {
        super(code, message);
    }

    /**
     * Copies code and message from errorInfo, which must not be null.
     */
    public AdError2(AdError errorInfo) {
        super(errorInfo.getCode(), errorInfo.getMessage());
    }
}
