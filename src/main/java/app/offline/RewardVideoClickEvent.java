/*
 * Describes a click in the rewarded-video flow as an event whose fields carry the JSON names given
 * by @SerializedName. The clicked area is stored as a BannerPlacement label, while the event name
 * and category are fixed strings.
 */
package app.offline;

import com.google.gson.annotations.SerializedName;

public class RewardVideoClickEvent extends DeviceInfoEvent {
    @SerializedName("area")
    private String area;
    /**
     * Each constant carries the label written to area, e.g. FBBANNERBUTTON is stored as
     * "fbBannerButton", and BBANNER as "Bbanner", so labels do not match name().
     */
    public static enum BannerPlacement{
        ALL("all"), BBANNER("Bbanner"), BBANNERBUTTON("bBannerButton"),
        FBBANNER("fbBanner"), FBBANNERBUTTON("fbBannerButton"),
        FINISHBANNER("finishBanner"), FINISHBANNERBUTTON("finishBannerButton");

        private String label;
        private BannerPlacement(String label) {
            this.label = label;
        }

        /**
         * A null placement throws NullPointerException, so the constructor below fails for null.
         */
        public static String labelOf(BannerPlacement placement){
            return placement.label;
        }
    }

    /**
     * The placement is turned into its label at once, so only the string is kept, not the enum.
     */
    public RewardVideoClickEvent(RewardVideoClickEvent.BannerPlacement bannerPlacement, String source, long playtime, String criteria, String place, String sessionId) {
        area = RewardVideoClickEvent.BannerPlacement.labelOf(bannerPlacement);
        this.source = source;
        this.playTime = playtime;
        this.criteria = criteria;
        this.place = place;
        this.sessionId = sessionId;
    }
    @SerializedName("source")
    private String source;

    @SerializedName("playtime")
    private long playTime;

    @SerializedName("cri")
    private String criteria;

    @SerializedName("place")
    private String place;

    @SerializedName("sid")
    private String sessionId;

    @Override
    public String getEventName() {
        return "rewardVideoClick";
    }

    @Override
    public String getEventCategory() {
        return "adflysdk_rewarded_video";
    }
}
