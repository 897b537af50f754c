/*
 * The Gson model of the init answer; Lombok's @Getter gives every private field a getter,
 * including those in the nested classes. Units answers membership questions over the placement id
 * lists: any format, rewarded only, or splash only. Fields absent from the JSON stay null, or 0
 * for skipSeconds.
 */
package app.offline;

import com.google.gson.JsonElement;

import java.util.Map;

import lombok.Getter;

/**
 * Answer of the SDK init request (parsed with lowercase-underscore names, e.g. "log_config"): the
 * stats log server, the publisher, the app's ad units by format, ad settings and an optional host
 * substitution map for CustomHostResolver.
 */
@Getter
public class InitResponse {
    private LogConfig logConfig;
    private String publisherName;
    private JsonElement publisher;
    private Units units;
    private AdConfig adConfig;
    private Map<String, String> hostMap;

    @Getter
    public static class LogConfig {
        private String key;
        private String scheme;
        private String host;
        private String path;
        private String signKey;
    }

    @Getter
    public static class Units {
        private String[] interactives;
        private String[] popupBanners;
        private String[] landingPages;
        private String[] rewards;
        private String[] interstitials;
        private String[] natives;
        private String[] banners;
        private String[] splashes;

        /** True when the placement is one of the units of any format. */
        public boolean isAllowed(String placementId) {
            // Null arrays are skipped, so an answer with only banners still works. Example: an id
            // listed only under banners gives true here, but false from isValidUnitId and from
            // contains.
            for (String[] ids : new String[][]{interactives, popupBanners, landingPages, rewards, interstitials, natives, banners, splashes}) {
                if (ids != null && java.util.Arrays.asList(ids).contains(placementId)) return true;
            }
            return false;
        }

        /** Whether id is one of the app's rewarded units. */
        public boolean isValidUnitId(String id) {
            // Only the rewards list is checked, unlike isAllowed.
            return rewards != null && java.util.Arrays.asList(rewards).contains(id);
        }

        /**
         * Whether id is one of the splash units (the format whose loader asks).
         */
        public boolean contains(String id) {
            return splashes != null && java.util.Arrays.asList(splashes).contains(id);
        }
    }

    @Getter
    public static class AdConfig {
        private SplashConfig splashConfig;

        @Getter
        public static class SplashConfig {
            private int skipSeconds;
        }
    }
}
