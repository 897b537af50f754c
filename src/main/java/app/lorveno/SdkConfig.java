/*
 * Shared mutable settings in one lazily created instance. AdInitializer writes the version,
 * platform and advertising id, and reads adUnits for its log. CustomHostResolver reads publisher.
 * The fields are public and not synchronized.
 */
package app.lorveno;

import app.offline.InitResponse;

import com.google.gson.JsonElement;

public final class SdkConfig {

    public static class Holder {
        public static final SdkConfig INSTANCE = new SdkConfig();

        public static SdkConfig getInstance() {
            return INSTANCE;
        }
    }

    public static SdkConfig getInstance() {
        return Holder.getInstance();
    }


    public String appKey;
    public String sessionId;
    public int status;
    public String advertiserId;
    public String sdkVersion;
    public String platform;

    public JsonElement publisher;
    public InitResponse.Units adUnits;
    public InitResponse.AdConfig adConfig;

}
