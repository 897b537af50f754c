package com.adfly.sdk;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.annotations.JsonAdapter;

import java.lang.reflect.Type;

/**
 * Stand-in for the AdFly SDK's served-ad bean (the splash endpoint's "data"): id, source,
 * creative, action, click trackers and impression URLs. Parsing yields NativeAdData or
 * VideoAdData by the creative's "type" ("native"/"video"), plain AdData otherwise.
 */
@JsonAdapter(AdData.Adapter.class)
public class AdData extends AdObject {
    private String adId;
    private String source;
    private Creative creative;
    private String[] clickTrackers;
    private Impression[] impressions;

    public boolean isValid() {
        return creative != null;
    }

    public String getAdId() {
        return adId;
    }

    public String getSource() {
        return source;
    }

    public Creative getCreative() {
        return creative;
    }

    public String[] getClickTrackers() {
        return clickTrackers;
    }

    public Impression[] getImpressions() {
        return impressions;
    }

    /**
     * An impression URL, sent once the shown share of the ad reaches rate (0 = at once).
     */
    public static class Impression {
        private String url;
        private float rate;

        public String getUrl() {
            return url;
        }

        public float getRate() {
            return rate;
        }

        @Override
        public String toString() {
            return url;
        }
    }

    public static class Adapter implements JsonDeserializer<AdData> {
        @Override
        public AdData deserialize(JsonElement json, Type type, JsonDeserializationContext context) {
            JsonObject creative = json.getAsJsonObject().getAsJsonObject("creative");
            String kind = creative != null && creative.has("type") ? creative.get("type").getAsString() : "";
            Class<? extends AdData> cls = "native".equals(kind) ? NativeAdData.class
                    : "video".equals(kind) ? VideoAdData.class : Plain.class;
            return context.deserialize(json, cls);
        }
    }

    /**
     * An ad of no known kind; a subclass so parsing does not come back to this adapter.
     */
    static class Plain extends AdData {
    }
}
