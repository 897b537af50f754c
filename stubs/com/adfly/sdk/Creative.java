package com.adfly.sdk;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.annotations.JsonAdapter;

import java.lang.reflect.Type;

/**
 * Stand-in for the AdFly SDK's creative bean: {"type": "native"|"video", "data": {...}}; parsing
 * yields NativeCreative or VideoCreative by type.
 */
@JsonAdapter(Creative.Adapter.class)
public class Creative {
    private String type;

    public String getType() {
        return type;
    }

    /**
     * A rewarded ad's video: its URL and title.
     */
    public static class Video {
        private String url;
        private String title;

        public String getUrl() {
            return url;
        }

        public String getTitle() {
            return title;
        }
    }

    public static class Adapter implements JsonDeserializer<Creative> {
        @Override
        public Creative deserialize(JsonElement json, Type t, JsonDeserializationContext context) {
            JsonElement kind = json.getAsJsonObject().get("type");
            String type = kind != null ? kind.getAsString() : "";
            Class<? extends Creative> cls = "native".equals(type) ? NativeCreative.class
                    : "video".equals(type) ? VideoCreative.class : Plain.class;
            return context.deserialize(json, cls);
        }
    }

    static class Plain extends Creative {
    }
}
