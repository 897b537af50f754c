package app.offline;

public class RewardVideoFinishEvent extends AdEvent {

    /**
     * Returned by getEventName and getEventCategory, so every instance reports the same name and
     * category.
     */
    public static final String EVENT_NAME = "rewardVideoFinish";
    public static final String EVENT_CATEGORY = "adflysdk_rewarded_video";

    /**
     * playTime is stored unchanged in playSeconds; no unit conversion happens here.
     */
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

    @c6.c_2("source") private String source;
    @c6.c_2("cri") private String creativeId;
    @c6.c_2("play_seconds") private long playSeconds;
    @c6.c_2("place") private String placement;
    @c6.c_2("sid") private String sessionId;
}
