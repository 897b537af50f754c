/*
 * Records the start of rewarded-video playback with source, criteria, place and session id under
 * the JSON names "source", "cri", "place" and "sid". It shares its category with
 * RewardVideoClickEvent but has no area or playtime.
 */
package app.offline;

import com.google.gson.annotations.SerializedName;

public class RewardVideoPlayBeginEvent extends DeviceInfoEvent {
    @SerializedName("source")
    private String source;

    @SerializedName("cri")
    private String criteria;

    @SerializedName("place")
    private String place;

    @SerializedName("sid")
    private String sessionId;

    public RewardVideoPlayBeginEvent(String source, String criteria, String place, String sessionId) {
        this.source = source;
        this.criteria = criteria;
        this.place = place;
        this.sessionId = sessionId;
    }

    @Override
    public String getEventName() {
        return "rewardVideoPlayBegin";
    }

    @Override
    public String getEventCategory() {
        return "adflysdk_rewarded_video";
    }
}
