package com.adfly.sdk.interactive.bean;

/**
 * Stand-in for the AdFly SDK's answer bean of the random interactive-ad query (query/v2): the icon
 * assets shown in turn, their interval in seconds, the landing page and its open mode, and the
 * trackers. Members are named as InteractiveAdPresenter calls them.
 */
public class RandomInteractiveAdBean {
    private int interval;
    private FloatIconAsset[] assets;
    private int mode;
    private String pageUrl;
    private a_2 tracker;

    /** Seconds each icon stays before the next. */
    public int a() {
        return interval;
    }

    public FloatIconAsset[] b() {
        return assets;
    }

    /** Landing page mode: 1 opens it offline in the embedded web view. */
    public int c() {
        return mode;
    }

    public String d() {
        return pageUrl;
    }

    public a_2 e() {
        return tracker;
    }

    /** Click, close and exposure tracker URLs; the exposure is reported once. */
    public static class a_2 {
        private String click;
        private String close;
        private String exposure;
        private transient boolean reported;

        public String a() {
            return click;
        }

        public String b() {
            return close;
        }

        public String c() {
            return exposure;
        }

        public boolean d() {
            return reported;
        }

        public void e() {
            reported = true;
        }
    }

    public static class FloatIconAsset {
        private String img;
        private a_2 tracker;

        public String getImg() {
            return img;
        }

        public a_2 getTracker() {
            return tracker;
        }
    }
}
