/*
 * Analytics event recorded when a rewarded video finishes, carrying its source, creative id, play
 * time, placement and session id. Gson serializes these fields under the short keys given in
 * SerializedName. getEventName and getEventCategory return fixed constants.
 */
package app.offline;

import com.google.gson.annotations.SerializedName;

public class RewardVideoFinishEvent extends DeviceInfoEvent {

    public static final String EVENT_NAME = "rewardVideoFinish";
    public static final String EVENT_CATEGORY = "adflysdk_rewarded_video";

    public RewardVideoFinishEvent(String source, String creativeId,
                                  long playTime, String place, String sessionId) {
        this.source = source;
        this.creativeId = creativeId;
        this.playSeconds = playTime;
        this.placement = place;
        this.sessionId = sessionId;
    }

    @Override
    public String getEventName() {
        return EVENT_NAME;
    }

    @Override
    public String getEventCategory() {
        return EVENT_CATEGORY;
    }

    @SerializedName("source") private String source;
    @SerializedName("cri") private String creativeId;
    @SerializedName("play_seconds") private long playSeconds;
    @SerializedName("place") private String placement;
    @SerializedName("sid") private String sessionId;
}
