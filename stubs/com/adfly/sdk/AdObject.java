package com.adfly.sdk;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.Type;

/**
 * Stand-in for the AdFly SDK's ad object bean: its action (what LinkOpener.openAdAction reads),
 * its video creative and the reward a rewarded video grants. Its format subclasses
 * (VideoAdObject, BannerAdObject, ...) are picked by the JSON "type" through Adapter.
 */
public class AdObject {
    private AdItem action;
    private Creative.Video video;
    private Reward reward;

    public AdItem getAction() {
        return action;
    }

    public Creative.Video getVideo() {
        return video;
    }

    public Reward getReward() {
        return reward;
    }

    public static class Reward {
        private int amount;

        public int getAmount() {
            return amount;
        }
    }

    /** Reads an ad object as the subclass its "type" names ("video", "banner", ...). */
    public static class Adapter implements JsonDeserializer<AdObject> {
        @Override
        public AdObject deserialize(JsonElement json, Type type, JsonDeserializationContext context) {
            JsonObject object = json.getAsJsonObject();
            String kind = object.has("type") ? object.get("type").getAsString() : "";
            Class<? extends AdObject> target;
            switch (kind) {
                case "video": target = VideoAdObject.class; break;
                case "banner": target = BannerAdObject.class; break;
                case "interstitial": target = InterstitialAdObject.class; break;
                case "native": target = NativeAdObject.class; break;
                case "splash": target = SplashAdObject.class; break;
                default: target = AdObject.class;
            }
            return context.deserialize(json, target);
        }
    }
}
